/*
 * One group of options with a title, a display number, the chosen option's title, and more set to
 * 1 for the trailing collapsible group.
 */
package com.calbedor.plugin.usedcarhome.home.getcar;

import java.util.List;

public class GroupBean {
    public String title;
    public int more;// 1 表示尾部 剩余项收起的
    public int number;
    public String content; // 已选择项的标题

    public List<ChildBean> childs;

}
