/*
 * Uses reflection to wire @Mapping-annotated fields of an activity or fragment to their views by
 * id. It also copies values between those views and the fields of a model object, matched by the
 * annotation's fieldName. The setQuote methods assign views and attach @JumpByClick navigation.
 * The setData methods write model values into plain TextViews. The getData methods build a new
 * model from the current text of the views.
 */
package com.torvifen.qcxg.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.BaseFragment;
import com.torvifen.qcxg.util.MyAnnotation.JumpByClick;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.lang.reflect.Field;

public class DataCollectionUtil {

	// 注解寻找见并绑定上Activity对象
	public static void setQuoteByActivity(final Activity activity) {
		for (Field f : activity.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			// The Mapping step runs before the JumpByClick step for the same field, so the
			// listener is attached to the view just assigned.
			if (f.getAnnotation(Mapping.class) != null) {
				Mapping ta = (Mapping) f.getAnnotation(Mapping.class);
				try {
					f.set(activity, activity.findViewById(ta.id()));
					// A non-empty defaultValue is written as text, which requires the mapped view
					// to be a TextView or a subclass.
					if (!ta.defaultValue().equals("")) {
						((TextView) activity.findViewById(ta.id()))
								.setText(ta.defaultValue());
					}
				} catch (IllegalAccessException e) {
					StaticMethod.debugEMSG(f.getName() + "未找到或者控件类型不符合");
					e.printStackTrace();
				}
			}
			if(f.getAnnotation(JumpByClick.class) != null){
				JumpByClick ta = (JumpByClick) f
						.getAnnotation(JumpByClick.class);
				// The click listener casts the activity to BaseActivity, so @JumpByClick works
				// only in activities that extend it.
				final Class clazz = ta.target();
				try {
					((View) f.get(activity)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((BaseActivity) activity).activityRoute(clazz);
						}
					});
				} catch (IllegalAccessException e) {
					StaticMethod.debugEMSG(f.getName() + "未找到或者控件类型不符合");
					e.printStackTrace();
				}
			}
		}
	}

	
	// 注解将值塞到控件上
	public static void setDataByActivity(Activity activity, Object obj,Class clazz) {
		for (Field f : activity.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			if (f.getAnnotation(Mapping.class) != null) {
				Mapping ta = (Mapping) f.getAnnotation(Mapping.class);
				if (!"".equals(ta.fieldName())) {
					View control = activity.findViewById(ta.id());
					// The exact simple class name is compared, so subclasses such as EditText or
					// Button are skipped and only plain TextView instances receive values.
					if ("TextView".equals(control.getClass().getSimpleName())) {
						try {
							// getDeclaredField with setAccessible reads fields of any access
							// declared on clazz itself, but not inherited ones.
							Field tempF = clazz.getDeclaredField(ta
									.fieldName());
							tempF.setAccessible(true);
							// An int field is shown as its decimal text, so 42 becomes "42". Any
							// other type is cast to String.
							if (tempF.getType().getSimpleName().equals("int")) {
								((TextView) control).setText(""+((Integer)tempF.get(obj)).intValue());
							} else {
								((TextView) control).setText((String) tempF.get(obj));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}

		}
	}

	public static <T> T getDataByActivity(Activity activity,Class viewClazz,
			Class<T> modelClazz) {
		Object temp = null;
		try {
			// Creates the model through its no-argument constructor. Any failure, including a
			// non-numeric text parsed for an int field, is caught and the method returns null.
			temp = Class.forName(modelClazz.getName()).newInstance();
			for (Field f : viewClazz.getDeclaredFields()) {
				f.setAccessible(true);
				if (f.getAnnotation(Mapping.class) != null) {
					Mapping ta = f.getAnnotation(Mapping.class);
					if (!"".equals(ta.fieldName())) {
						View control = activity.findViewById(ta.id());
						// getField finds only public fields, including inherited ones.
						Field tempFile = modelClazz.getField(ta.fieldName());
						// EditText is tested before TextView because it is a subclass. Both
						// branches convert text the same way, and views of other types are left
						// unset.
						if (control instanceof EditText) {
							if (tempFile.getType().getSimpleName()
									.equals("int")) {
								tempFile.set(temp, Integer
										.parseInt(((EditText) control).getText()
												.toString()));
							} else if (tempFile.getType().getSimpleName()
									.equals("String")) {
								tempFile.set(temp, ((EditText) control)
										.getText().toString());
							}
						} else if ( control instanceof TextView) {
							if (tempFile.getType().getSimpleName()
									.equals("int")) {
								tempFile.set(temp, Integer
										.parseInt(((TextView) control).getText()
												.toString()));
							} else if (tempFile.getType().getSimpleName()
									.equals("String")) {
								tempFile.set(temp, ((TextView) control).getText()
										.toString());
								
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			temp = null;
		}
		return (T) temp;
	}

	
	
	
	
	
	// 注解寻找见并绑定上Fragment对象
	public static void setQuoteByFragment(final Fragment fragment,View view) {
		for (Field f : fragment.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			if (f.getAnnotation(Mapping.class) != null) {
				Mapping ta = f.getAnnotation(Mapping.class);
				try {
					// Views are looked up in the passed view rather than fragment.getView(), so
					// this can run before the fragment's view is attached, for example inside
					// onCreateView.
					f.set(fragment, view.findViewById(ta.id()));
				} catch (IllegalAccessException e) {
					StaticMethod.debugEMSG(f.getName() + "未找到或者控件类型不符合");
					e.printStackTrace();
				}

			}
			if(f.getAnnotation(JumpByClick.class) != null){
				JumpByClick ta = (JumpByClick) f
						.getAnnotation(JumpByClick.class);
				final Class clazz = ta.target();
				try {
					((View) f.get(fragment)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((BaseFragment) fragment).activityRoute(clazz);
						}
					});
				} catch (IllegalAccessException e) {
					StaticMethod.debugEMSG(f.getName() + "未找到或者控件类型不符合");
					e.printStackTrace();
				}
			}
		}
	}

	public static <T> T getDataByFragment(Fragment fragment,Class viewClazz,
			Class<T> modelClazz) {
		Object temp = null;
		try {
			temp = Class.forName(modelClazz.getName()).newInstance();
			for (Field f : viewClazz.getDeclaredFields()) {
				f.setAccessible(true);
				if (f.getAnnotation(Mapping.class) != null) {
					Mapping ta = f.getAnnotation(Mapping.class);
					if (!"".equals(ta.fieldName())) {
						// Needs fragment.getView(), so it works only after the fragment's view has
						// been created.
						View control = fragment.getView().findViewById(ta.id());
						Field tempFile = modelClazz.getField(ta.fieldName());
						if (control instanceof EditText) {
							if (tempFile.getType().getSimpleName()
									.equals("int")) {
								tempFile.set(temp, Integer
										.parseInt(((EditText) control).getText()
												.toString()));
							} else if (tempFile.getType().getSimpleName()
									.equals("String")) {
								tempFile.set(temp, ((EditText) control)
										.getText().toString());
							}
						} else if ( control instanceof TextView) {
							if (tempFile.getType().getSimpleName()
									.equals("int")) {
								tempFile.set(temp, Integer
										.parseInt(((TextView) control).getText()
												.toString()));
							} else if (tempFile.getType().getSimpleName()
									.equals("String")) {
								tempFile.set(temp, ((TextView) control).getText()
										.toString());
								
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			temp = null;
		}
		return (T) temp;
	}

	public static void setDataByFragment(Fragment fragment,View view, Object obj,
			Class clazz) {
		for (Field f : fragment.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			if (f.getAnnotation(Mapping.class) != null) {
				Mapping ta = (Mapping) f.getAnnotation(Mapping.class);
				if (!"".equals(ta.fieldName())) {
					View control = view.findViewById(ta.id());
					if ("TextView".equals(control.getClass().getSimpleName())) {
						try {
							// Unlike the activity version, this uses getField without
							// setAccessible, so only public fields of clazz are read.
							Field tempF = clazz.getField(ta
									.fieldName());
							if (tempF.getType().getSimpleName().equals("int")) {
								((TextView) control).setText(""+((Integer)tempF.get(obj)).intValue());
							} else {
								((TextView) control).setText((String) tempF.get(obj));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}

		}
	}

}
