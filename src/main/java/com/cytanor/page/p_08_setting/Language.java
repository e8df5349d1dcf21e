/*
 * Holds one language entry: its code, display name and whether it is selected. name has no
 * accessors and is read and written only through the public field.
 */
package com.cytanor.page.p_08_setting;

public class Language {
	public String code;
	public String name;
	public boolean isSelected;

	public Language(){}

	public Language(String code, String name, boolean isSelected) {
		this.code = code;
		this.name = name;
		this.isSelected = isSelected;
	}

	public String getCode(){
		return code;
	}

	public void setCode(String isoCode){
		this.code = isoCode;
	}

	public boolean getSelected(){
		return isSelected;
	}

	public void setSelected(boolean isSelected){
		this.isSelected = isSelected;
	}
}
