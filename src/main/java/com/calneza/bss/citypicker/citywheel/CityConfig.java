/*
 * Settings for the province/city picker (CityPicker): the dialog title, the province and city
 * pre-selected when it opens, whether each wheel wraps around, and whether the wheels fade their
 * top and bottom rows. Built with CityConfig.Builder, whose short method names are the ones
 * CityPickerHelper calls. Settings the NumberPicker-based picker cannot use (visible row count,
 * district, item layout) are accepted and ignored; each method's javadoc says so.
 */
package com.calneza.bss.citypicker.citywheel;

public class CityConfig {

    /** Which wheels the picker shows. */
    public enum WheelType {
        /** A province wheel and a city wheel. */
        PRO_CITY
    }

    private final String title;
    private final String defaultProvince;
    private final String defaultCity;
    private final boolean provinceCyclic;
    private final boolean cityCyclic;
    private final boolean drawShadows;

    private CityConfig(Builder builder) {
        this.title = builder.title;
        this.defaultProvince = builder.defaultProvince;
        this.defaultCity = builder.defaultCity;
        this.provinceCyclic = builder.provinceCyclic;
        this.cityCyclic = builder.cityCyclic;
        this.drawShadows = builder.drawShadows;
    }

    /** The dialog title; empty for none. */
    public String getTitle() {
        return title;
    }

    /** Name of the province selected when the picker opens; empty for the first. */
    public String getDefaultProvince() {
        return defaultProvince;
    }

    /** Name of the city selected when the picker opens; empty for the first. */
    public String getDefaultCity() {
        return defaultCity;
    }

    public boolean isProvinceCyclic() {
        return provinceCyclic;
    }

    public boolean isCityCyclic() {
        return cityCyclic;
    }

    public boolean isDrawShadows() {
        return drawShadows;
    }

    public static class Builder {
        private String title = "";
        private String defaultProvince = "";
        private String defaultCity = "";
        private boolean provinceCyclic;
        private boolean cityCyclic;
        private boolean drawShadows = true;

        /** Dialog title. */
        public Builder K(String title) {
            this.title = title == null ? "" : title;
            return this;
        }

        /** Rows each wheel shows. Ignored: a NumberPicker wheel always shows three. */
        public Builder L(int visibleItems) {
            return this;
        }

        /** Name of the province pre-selected when the picker opens. */
        public Builder E(String province) {
            this.defaultProvince = province == null ? "" : province;
            return this;
        }

        /** Name of the city pre-selected when the picker opens (looked up in that province). */
        public Builder A(String city) {
            this.defaultCity = city == null ? "" : city;
            return this;
        }

        /** Name of the district pre-selected. Ignored: the PRO_CITY picker has no district wheel. */
        public Builder C(String district) {
            return this;
        }

        /** Whether the province wheel wraps around from its last entry to its first. */
        public Builder F(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        /** Whether the city wheel wraps around from its last entry to its first. */
        public Builder B(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        /** Whether the district wheel wraps around. Ignored: there is no district wheel. */
        public Builder D(boolean cyclic) {
            return this;
        }

        /** Which wheels to show. Only PRO_CITY exists, so the value is not stored. */
        public Builder G(WheelType wheelType) {
            return this;
        }

        /** Layout of one wheel entry. Ignored: NumberPicker draws its own entries. */
        public Builder H(int itemLayout) {
            return this;
        }

        /** Id of the TextView inside the entry layout. Ignored, as for the layout. */
        public Builder I(int itemTextId) {
            return this;
        }

        /** Whether the wheels fade out their rows above and below the selected one. */
        public Builder J(boolean drawShadows) {
            this.drawShadows = drawShadows;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
