/*
 * One district in the city picker's data: a stable id and a display name. The picker reports the
 * chosen province, city and district through AreaPickerListener, and the bridge reads their
 * names. The PRO_CITY picker has no district wheel and reports null for it.
 */
package com.calneza.bss.citypicker.bean;

public class DistrictBean {
    private final String id;
    private final String name;

    public DistrictBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
