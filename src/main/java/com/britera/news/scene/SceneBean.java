/*
 * Plain holder for a scene entry's name, icon resource, visibility flag and list position.
 */
package com.britera.news.scene;

public class SceneBean {
    public String name;

    public int resource;
    public boolean isShow;
    public int pos;//如果非自定的,位置可以作为其标识

    public SceneBean(int pos,String name, int resource, boolean isShow) {
        this.pos=pos;
        this.name = name;
        this.resource = resource;
        this.isShow = isShow;
    }
}
