/*
 * Serializable brand list result that holds a hot-brand list and a list of brand sections, where
 * each section pairs one letter with the brands under it.
 */
package com.calbedor.plugin.usedcarhome.brandselect.bean;

import java.io.Serializable;
import java.util.List;

public class PluginBranchListBean implements Serializable
{
    public List<BrandBean> hotbrand;
    public List<BrandSectionBean> brands;

    public static class BrandSectionBean implements Serializable
    {
        public String letter;
        public List<BrandBean> brand;

        public BrandSectionBean(String letter, List<BrandBean> brand)
        {
            this.letter = letter;
            this.brand = brand;
        }
    }
}
