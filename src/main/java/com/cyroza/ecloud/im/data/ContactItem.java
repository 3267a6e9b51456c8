/*
 * Holds a name, a code and a checked flag for one list item, with plain getters and setters and no
 * validation.
 */
package com.cyroza.ecloud.im.data;

public class ContactItem {

    //二级分类名称
    private String name;
    // 二级分类主键
    private String code;

    //侧拉删除菜单
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The getter is named getChecked rather than isChecked, and the flag is false until setChecked
     * is called.
     */
    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean bChecked) {
        checked = bChecked;
    }
}
