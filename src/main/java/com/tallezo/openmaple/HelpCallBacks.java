package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

public interface HelpCallBacks {

    /**
     * The character attribute id used to return to normal
     * character attributes - assuming that output is fancy 
     * enough that attributes are necessary. This will not be
     * sent as the first character in an attribute string. That 
     * is, "blahblah [non-normal]INDENT +3[/non-normal]blahblah"
     * would be sent as ['b','l','a','h','b','l','a','h']
     * [non-normal]+3[normal]['b','l','a','h','b','l','a','h'].
     * The first [normal] attribute would not be sent unless 
     * the user actually printed characters using non-normal attributes
     */
    public final static int MAPLE_ATTRIB_NORMAL = 6;
    
    /**
     * The character attribute id used to cause the 
     * text that follows it to be bolded, this is for words like
     * "PARAMETERS". Currently all Maple generated bold attributes
     * are nested, so this attribute and *EITHER* of the italic or underline
     * attributes will only be passed together as triplets, like 
     * MAPLE_ATTRIB_BOLD/MAPLE_ATTRIB_ITAL/blahblah/ITAL_END/MAPLE_ATTRIB_END,
     * or MAPLE_ATTRIB_BOLD/MAPLE_ATTRIB_UNDER/blahblah/UNDER_END/MAPLE_ATTRIB_END. 
     * Note your programs should handle this gracefully. That is, you should
     * not assume that these will always be sent together, this is just for 
     * your information as a programmer.
     */
    public final static int MAPLE_ATTRIB_BOLD = 7;
    
    /**
     * The character attribute id used to cause the 
     * text that follows it to be italicized, this is for variables
     * and function parameters. Currently all Maple generated italic attributes
     * are nested, so this attribute always occurs in 
     * triplets. That is, this ITALIC attribute and the BOLD attribute will 
     * always occur as MAPLE_ATTRIB_BOLD/MAPLE_ATTRIB_ITAL/blahblah/MAPLE_ATTRIB_END.
     */
    public final static int MAPLE_ATTRIB_ITAL = 8;
    
    /**
     * The character attribute id used to cause the 
     * text that follows it to be underlined, this is for example 
     * input, and are currently always embedded in in other attributes. The only
     * observed nesting scenario for this attribute is the code example in the 
     * EXAMPLES sections of help. These will look like
     * [non-normal]EXAMPLES[/non-normal]blah blah blah [non-normal]Alternate Calculation[/non-normal]
     * [non-normal]> alt_value:= run_multiple_tests(N);[/non-normal]
     * where all input given here is bolded as well as underlined, but output
     * [non-normal]                                       alt_value := Bunch of numbers[/non-normal]
     * is sent as just in BOLD, and the regular text is just sent as normal text
     * For multiple lines of input, this is how the input section of help is returned, we'll assume
     * these are all just underlined, but it doesnt really matter:
     * [non-normal](a); 5+1[/non-normal] => [non-normal]& (and the return value of all of the above)[/non-normal]
     */
    public final static int MAPLE_ATTRIB_UNDER = 9;
    
    /** 
     * Callback function for writing a character during a help query.
     * @param userData An object to simplify accessing class data from the callback
     * @param c The character being written
     * 
     * @return An indication of whether or not to abort output
     */
    public boolean writeChar(Object userData,
            int c) throws MapleException;
    
    /** 
     * Callback function for writing an attribute. This is basically for font selection.
     * You will receive one of the MAPLE_ATTRIB_* constants.
     * @param userData An object to simplify accessing class data from the callback
     * @param attrib type of attribute to change the font to.
     * 
     * @return An indication of whether or not to abort output
     */
    public boolean writeAttrib(Object userData,
            int attrib) throws MapleException;
}
