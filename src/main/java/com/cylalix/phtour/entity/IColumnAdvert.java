/*
 * Common view of a column or advert item: its type, display text, image URL and underlying object.
 */
package com.cylalix.phtour.entity;

/**
 * 专栏、广告接口
 */
public interface IColumnAdvert {

    public int getType();
    
    public String getTextName();
    
    public String getImageUrl();
    
    public Object getObject();
    
}
