/*
 * Holds a country's iso, code, name and selection flag. The fields are public, and code and
 * isSelected also have a getter and setter.
 */
package com.cytanor.page.p_08_setting;

public class Country {

    public String iso;
    public String code;
    public String name;

    public boolean isSelected;

    public Country() {
        super();
    }

    public Country(String iso,String code, String name, boolean isSelected) {
    	this.iso = iso;
        this.code = code;
        this.name = name;
        this.isSelected = isSelected;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Despite the parameter name, this writes code and leaves iso untouched.
     */
    public void setCode(String isoCode) {
        this.code = isoCode;
    }

    public boolean getSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
