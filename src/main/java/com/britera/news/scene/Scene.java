/*
 * Pairs a scene name with a mode string and resolves the scene's icon from that mode.
 */
package com.britera.news.scene;

import com.smart.yijiasmarthouse.R;

public class Scene {
    public String name;
    public String mode;
    public int resId;
    private int[] drawables=new int[]{
            R.drawable.icon_huijia,
            R.drawable.icon_lijia,
            R.drawable.icon_shuimian,
            R.drawable.icon_jiucan,
            R.drawable.icon_huike,
            R.drawable.icon_zidingyi
    };
    public Scene(String name, String mode) {
        this.name = name;
        this.mode = mode;
        // mode must parse to 0..5. For example, "2" picks the third icon, while any other text
        // throws.
        resId=drawables[Integer.parseInt(mode)];
    }
}
