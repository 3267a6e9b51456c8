/*
 * Pairs a text label with a selected flag, both set in the constructor and changeable through
 * setters; label is protected so subclasses can read it directly.
 */
package com.cyroza.ecloud.ec.activity.holder;

public class SelectableItem { 
    protected String label; 
   
    private boolean selected; 
   
    public SelectableItem(String label, boolean selected) { 
        this.label = label; 
        this.selected = selected; 
   } 
   
   public void setSelected(boolean selected) { 
        this.selected = selected; 
   } 
   
   public boolean isSelected() { 
        return selected; 
   } 
   
   public void setLabel(String label) { 
        this.label = label; 
   } 

   public String getLabel() { 
        return label; 
   } 
   
}
