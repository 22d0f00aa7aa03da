/*
 * Pairs an Integer field named Drawable with a name string; both are set at construction and can
 * be changed later.
 */
package com.norvilio.music.bean.home;

public class HomeUtilBean {
    private Integer Drawable;
    private String name;

    /**
     * There is no no-arg constructor, so both values must be supplied.
     */
    public HomeUtilBean(Integer drawable, String name) {
        Drawable = drawable;
        this.name = name;
    }

    public Integer getDrawable() {
        return Drawable;
    }

    public String getName() {
        return name;
    }

    public void setDrawable(Integer drawable) {
        Drawable = drawable;
    }

    public void setName(String name) {
        this.name = name;
    }
}
