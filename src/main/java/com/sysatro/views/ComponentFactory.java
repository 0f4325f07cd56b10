package com.sysatro.views;

import java.util.ArrayList;

/**
 * This class provide the HTML markup text
 * for representing UI of HTML
 * 
 */
public class ComponentFactory {
    
    /**
     * Create <code>Label</code> tag
     * @param textContent
     * @return a label HTML tag
     */
    public static String createLabel(String textContent) {
        
        // Null class and style mean neither attribute is written.
        return ComponentFactory.createLabel(null, textContent, null);
    }
    /**
     * Create <code>Label</code> tag with specific css class
     * @param cssClass
     * @param textContent
     * @return a label HTML tag
     */
    public static String createLabel(String cssClass, String textContent) {
        
        return ComponentFactory.createLabel(cssClass, textContent, null);
    }
    /**
     * Create <code>Label</code> tag with specific css class and css style
     * @param cssClass
     * @param textContent
     * @param cssStyle
     * @return a label HTML tag
     */
    public static String createLabel(String cssClass, String textContent, String cssStyle) {
        
        // The class and style attributes are added only when non-null. textContent goes between
        // the tags unchanged.
        String html = "<label";
        if(cssClass != null)
            html += " class=\"" + cssClass + "\"";
        if(cssStyle != null)
            html += " style=\"" + cssStyle + "\"";
        html += ">" + textContent + "</label>";
        return html;
    }
    /**
     * Create <code>Textbox</code> tag
     * @param id
     * @param name
     * @param cssClass
     * @param value
     * @return a textbox HTML tag
     */
    public static String createTextbox(String id, String name, String cssClass, String value) {

        // All four attributes are always written. A null argument appears as the text "null"
        // through string concatenation.
        String html = "<input type=\"text\" id=\"" + id + "\""
                + " name=\"" + name + "\""
                + " class=\"" + cssClass + "\" "
                + "value=\"" + value + "\" />";
        return html;
    }
    /**
     * Create <code>Radio button</code> tag
     * @param id
     * @param name
     * @param cssClass
     * @param value
     * @param isSelected
     * @return a radio button HTML tag
     */
    public static String createRadioButton(String id, String name, String cssClass, String value, boolean isSelected) {

        // A null style means no style attribute is written.
        return createRadioButton(id, name, cssClass, value, isSelected, null);
    }
    /**
     * Create <code>Radio button</code> tag with specific css style
     * @param id
     * @param name
     * @param cssClass
     * @param value
     * @param isSelected
     * @param cssStyle
     * @return a radio button HTML tag
     */
    public static String createRadioButton(String id, String name, String cssClass, String value, boolean isSelected, String cssStyle) {

        String html = "<input type=\"radio\" id=\"" + id + "\" name=\"" + name + "\""
                + " class=\"" + cssClass + "\" value=\"" + value + "\"";

        // checked is written only when selected, and style only when non-null. Both come before
        // the closing slash.
        if (isSelected) {
            html += " checked=\"checked\"";
        }
        if(cssStyle != null) {
            html += " style=\"" + cssStyle + "\"";
        }

        html += " />";
        return html;
    }
    public static String createCheckbox(String id, String name, String cssClass, String value, boolean isChecked) {

        String html = "<input type=\"checkbox\" id=\"" + id + "\" name=\"" + name + "\""
                + " class=\"" + cssClass + "\" value=\"" + value + "\" ";

        // Without isChecked, the tag ends with two spaces before the closing slash.
        if (isChecked) {
            html += "checked=\"checked\"";
        }

        html += " />";
        return html;
    }
    public static String createButton(String id, String name, String cssClass, String value) {

        String html = "<input type=\"button\" id=\"" + id + "\" name=\"" + name + "\""
                + " class=\"" + cssClass + "\" value=\"" + value + "\" />";
        return html;
    }

    public static String createSubmitButton(String id, String name, String cssClass, String value) {

        // type="submit" posts the enclosing form. The plain button from createButton does nothing
        // on its own.
        String html = "<input type=\"submit\" id=\"" + id + "\" name=\"" + name + "\""
                + " class=\"" + cssClass + "\" value=\"" + value + "\" />";
        return html;
    }

    public static String createTable(ArrayList<String> headings) {

        String tableHTML = "<table>";        
        
        
        tableHTML += "</table>";
        return tableHTML;
    }
    public static String createTableRow(ArrayList<String> contents) {

        // One cell is added per element, in list order. An empty list gives "<tr></tr>".
        String rowHTML = "";        
        rowHTML += "<tr>";
        for(String c : contents) {
            rowHTML += "<td>" + c + "</td>";
        }
        rowHTML += "</tr>";
        return rowHTML;
    }

}
