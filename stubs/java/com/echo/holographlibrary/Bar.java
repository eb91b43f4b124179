// Stand-in for HoloGraphLibrary's Bar (com.echo.holographlibrary), not served by any registry: one bar of a BarGraph.
package com.echo.holographlibrary;

public class Bar {
    int color, selectedColor, labelColor;
    String name = "";
    float value;

    public void setColor(int color) { this.color = color; }
    public void setSelectedColor(int selectedColor) { this.selectedColor = selectedColor; }
    public void setLabelColor(int labelColor) { this.labelColor = labelColor; }
    public void setName(String name) { this.name = name; }
    public void setValue(float value) { this.value = value; }
}
