/*
 * Three-level tree of plain data holders: a list of CarstyleEntity at the top, each holding a list
 * of CarlistEntity, each of which holds a list of CarEntity, with string fields at every level.
 * The accessors only store and return references, so a list passed to a setter is shared with the
 * caller, and every list or string stays null until set. The nested types are non-static inner
 * classes, so building one directly in Java code needs an enclosing instance, for example
 * outer.new CarstyleEntity().
 */
package com.torvifen.qcxg.model;

import java.util.List;

public class XYCXModel {
    /**
     * Top of the tree; null until setCarstyle is called, so readers must check before iterating.
     */
    private List<CarstyleEntity> carstyle;

    public void setCarstyle(List<CarstyleEntity> carstyle) {
        this.carstyle = carstyle;
    }

    public List<CarstyleEntity> getCarstyle() {
        return carstyle;
    }

    public class CarstyleEntity {
        private String bname;
        private List<CarlistEntity> carlist;
        private String brand;
        private String brandlogo;

        public void setBname(String bname) {
            this.bname = bname;
        }

        public void setCarlist(List<CarlistEntity> carlist) {
            this.carlist = carlist;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setBrandlogo(String brandlogo) {
            this.brandlogo = brandlogo;
        }

        public String getBname() {
            return bname;
        }

        public List<CarlistEntity> getCarlist() {
            return carlist;
        }

        public String getBrand() {
            return brand;
        }

        public String getBrandlogo() {
            return brandlogo;
        }

        /**
         * Middle level of the tree; its car list holds the leaf entries.
         */
        public class CarlistEntity {
            private List<CarEntity> car;
            private String model;
            private String mname;
            private String modelimg;

            public void setModelimg(String modelimg) {
                this.modelimg = modelimg;
            }

            public void setCar(List<CarEntity> car) {
                this.car = car;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public void setMname(String mname) {
                this.mname = mname;
            }

            public String getModelimg() {
                return modelimg;
            }

            public List<CarEntity> getCar() {
                return car;
            }

            public String getModel() {
                return model;
            }

            public String getMname() {
                return mname;
            }

            /**
             * Leaf entry with two string values and no further nesting.
             */
            public class CarEntity {
                private String carname;
                private String carid;

                public void setCarname(String carname) {
                    this.carname = carname;
                }

                public void setCarid(String carid) {
                    this.carid = carid;
                }

                public String getCarname() {
                    return carname;
                }

                public String getCarid() {
                    return carid;
                }
            }
        }
    }
}
