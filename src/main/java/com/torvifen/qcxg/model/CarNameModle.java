/*
 * Holds either a car brand (brand, bname, brandlogo) or a model of a brand (model, mname,
 * modelimg) in one class. For whichever kind an instance stands for, the other group's fields stay
 * null unless set.
 */
package com.torvifen.qcxg.model;

/**
 * A car brand or a model of a brand.
 */
public class CarNameModle {

    private String brand;
    private String bname;
    private String brandlogo;
    private String model;
    private String mname;
    private String modelimg;

    public String getBrand() {
        return brand;
    }

    public String getBname() {
        return bname;
    }

    public String getBrandlogo() {
        return brandlogo;
    }

    public String getModel() {
        return model;
    }

    public String getMname() {
        return mname;
    }

    public String getModelimg() {
        return modelimg;
    }
}
