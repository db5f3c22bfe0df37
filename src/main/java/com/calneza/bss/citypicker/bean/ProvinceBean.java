/*
 * One province in the city picker's data: a stable id and a display name. The picker reports the
 * chosen province, city and district through AreaPickerListener, and the bridge reads their
 * names.
 */
package com.calneza.bss.citypicker.bean;

public class ProvinceBean {
    private final String id;
    private final String name;

    public ProvinceBean(String id, String name) {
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
