/*
 * Static table of text styles: each key maps to a JSON-like string holding a fontSize and a
 * fontFamily, written with single quotes that org.json accepts when the string is later parsed.
 * Every key without a _stable suffix has a _stable twin carrying the same value, and several role
 * styles also have a second alias name with identical values.
 */
package com.kwai.library.kid_font;

import java.util.Map;

class KidFontMapUtil {
    /**
     * Writes into the caller's map with put, so an existing entry under the same key is replaced;
     * the map must be non-null and mutable. Weight comes from the family: medium keys use
     * sans-serif-medium, regular keys sans-serif.
     */
    public static void initMap(Map<String, String> colorCache) {
        // Grade numbers run opposite to size: grade 12 is the smallest at 7.0, and each lower
        // grade number gives a larger fontSize, ending at grade 1 with 24.0.
        colorCache.put("font_grade_12_medium", "{'fontSize': 7.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_12_regular", "{'fontSize': 7.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_grade_12_medium_stable", "{'fontSize': 7.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_12_regular_stable", "{'fontSize': 7.0, 'fontFamily': 'sans-serif'}");

        // Growth text sits between grade 12 and grade 11 at 8.0 and has only a medium variant.
        colorCache.put("font_text_growth", "{'fontSize': 8.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_text_growth_stable", "{'fontSize': 8.0, 'fontFamily': 'sans-serif-medium'}");

        // Grade 11 is 9.0, a two-point step from grade 12's 7.0, while grades 10 through 3 then
        // move by one point each.
        colorCache.put("font_grade_11_medium", "{'fontSize': 9.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_11_regular", "{'fontSize': 9.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_grade_11_medium_stable", "{'fontSize': 9.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_11_regular_stable", "{'fontSize': 9.0, 'fontFamily': 'sans-serif'}");

        // Grade 10 at 10.0 is the same size as the least-text styles further down, though those
        // use only the regular family.
        colorCache.put("font_grade_10_medium", "{'fontSize': 10.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_10_regular", "{'fontSize': 10.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_grade_10_medium_stable", "{'fontSize': 10.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_10_regular_stable", "{'fontSize': 10.0, 'fontFamily': 'sans-serif'}");

        // Grade 9 at 11.0 is one of five grades, with 12, 11, 10 and 7c, that have no din variant;
        // din entries start at 12.0.
        colorCache.put("font_grade_9_medium", "{'fontSize': 11.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_9_regular", "{'fontSize': 11.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_grade_9_medium_stable", "{'fontSize': 11.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_9_regular_stable", "{'fontSize': 11.0, 'fontFamily': 'sans-serif'}");

        // From 12.0 upward a grade gains a font_din_N entry whose N equals its fontSize, using the
        // alte_din_1451_mittelschrift family that KidFontFttManager maps to a font resource id.
        colorCache.put("font_grade_8_medium", "{'fontSize': 12.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_8_regular", "{'fontSize': 12.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_din_12", "{'fontSize': 12.0, 'fontFamily': 'alte_din_1451_mittelschrift'}");
        colorCache.put("font_grade_8_medium_stable", "{'fontSize': 12.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_8_regular_stable", "{'fontSize': 12.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_din_12_stable", "{'fontSize': 12.0, 'fontFamily': 'alte_din_1451_mittelschrift'}");

        // Grade 7c fills 13.0 between grade 8's 12.0 and grade 7's 14.0, keeping the one-point
        // spacing, and has no din twin.
        colorCache.put("font_grade_7c_medium", "{'fontSize': 13.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_7c_regular", "{'fontSize': 13.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_grade_7c_medium_stable", "{'fontSize': 13.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_7c_regular_stable", "{'fontSize': 13.0, 'fontFamily': 'sans-serif'}");

        // Grade 7 at 14.0 shares its size with font_din_14 and with the description and number
        // styles below.
        colorCache.put("font_grade_7_medium", "{'fontSize': 14.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_7_regular", "{'fontSize': 14.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_din_14", "{'fontSize': 14.0, 'fontFamily': 'alte_din_1451_mittelschrift'}");
        colorCache.put("font_grade_7_medium_stable", "{'fontSize': 14.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_7_regular_stable", "{'fontSize': 14.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_din_14_stable", "{'fontSize': 14.0, 'fontFamily': 'alte_din_1451_mittelschrift'}");

        // Grade 6 at 15.0 matches the plain text styles; font_din_15 gives the same size in the
        // din family.
        colorCache.put("font_grade_6_medium", "{'fontSize': 15.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_6_regular", "{'fontSize': 15.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_din_15", "{'fontSize': 15.0, 'fontFamily': 'alte_din_1451_mittelschrift'}");
        colorCache.put("font_grade_6_medium_stable", "{'fontSize': 15.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_6_regular_stable", "{'fontSize': 15.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_din_15_stable", "{'fontSize': 15.0, 'fontFamily': 'alte_din_1451_mittelschrift'}");

        // Grade 5 at 16.0 matches the list title styles, which use only the medium family.
        colorCache.put("font_grade_5_medium", "{'fontSize': 16.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_5_regular", "{'fontSize': 16.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_din_16", "{'fontSize': 16.0, 'fontFamily': 'alte_din_1451_mittelschrift'}");
        colorCache.put("font_grade_5_medium_stable", "{'fontSize': 16.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_5_regular_stable", "{'fontSize': 16.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_din_16_stable", "{'fontSize': 16.0, 'fontFamily': 'alte_din_1451_mittelschrift'}");

        // Grade 4 at 17.0 matches the secondary title styles.
        colorCache.put("font_grade_4_medium", "{'fontSize': 17.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_4_regular", "{'fontSize': 17.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_din_17", "{'fontSize': 17.0, 'fontFamily': 'alte_din_1451_mittelschrift'}");
        colorCache.put("font_grade_4_medium_stable", "{'fontSize': 17.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_4_regular_stable", "{'fontSize': 17.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_din_17_stable", "{'fontSize': 17.0, 'fontFamily': 'alte_din_1451_mittelschrift'}");

        // Grade 3 at 18.0 matches dialog_title, which has no second alias name.
        colorCache.put("font_grade_3_medium", "{'fontSize': 18.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_3_regular", "{'fontSize': 18.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_din_18", "{'fontSize': 18.0, 'fontFamily': 'alte_din_1451_mittelschrift'}");
        colorCache.put("font_grade_3_medium_stable", "{'fontSize': 18.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_3_regular_stable", "{'fontSize': 18.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_din_18_stable", "{'fontSize': 18.0, 'fontFamily': 'alte_din_1451_mittelschrift'}");

        // Grade 2 jumps two points to 20.0, ending the one-point run; the subtitle styles share
        // this size.
        colorCache.put("font_grade_2_medium", "{'fontSize': 20.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_2_regular", "{'fontSize': 20.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_din_20", "{'fontSize': 20.0, 'fontFamily': 'alte_din_1451_mittelschrift'}");
        colorCache.put("font_grade_2_medium_stable", "{'fontSize': 20.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_2_regular_stable", "{'fontSize': 20.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_din_20_stable", "{'fontSize': 20.0, 'fontFamily': 'alte_din_1451_mittelschrift'}");

        // The login title at 22.0 is the only size between grades 2 and 1 and has only a medium
        // variant.
        colorCache.put("font_title_log_in", "{'fontSize': 22.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_title_log_in_stable", "{'fontSize': 22.0, 'fontFamily': 'sans-serif-medium'}");

        // Grade 1 is the largest grade at 24.0, four points over grade 2, and matches the primary
        // title styles.
        colorCache.put("font_grade_1_medium", "{'fontSize': 24.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_1_regular", "{'fontSize': 24.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_din_24", "{'fontSize': 24.0, 'fontFamily': 'alte_din_1451_mittelschrift'}");
        colorCache.put("font_grade_1_medium_stable", "{'fontSize': 24.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_grade_1_regular_stable", "{'fontSize': 24.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_din_24_stable", "{'fontSize': 24.0, 'fontFamily': 'alte_din_1451_mittelschrift'}");

        // Role-named styles mostly come in pairs, a font_ prefixed name and a bare alias such as
        // least_text, with identical values, so either key resolves the same way.
        colorCache.put("font_text_least", "{'fontSize': 10.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("least_text", "{'fontSize': 10.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_text_least_stable", "{'fontSize': 10.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("least_text_stable", "{'fontSize': 10.0, 'fontFamily': 'sans-serif'}");

        // Auxiliary text at 12.0 uses the regular family, unlike grade 8 medium at the same size.
        colorCache.put("font_text_auxiliary", "{'fontSize': 12.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("auxiliary_text", "{'fontSize': 12.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("font_text_auxiliary_stable", "{'fontSize': 12.0, 'fontFamily': 'sans-serif'}");
        colorCache.put("auxiliary_text_stable", "{'fontSize': 12.0, 'fontFamily': 'sans-serif'}");

        // Description text is medium at 14.0, while font_text_nunmber gives the same size in the
        // din family and has no bare alias, so lookups must use that exact key.
        colorCache.put("font_text_description", "{'fontSize': 14.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_text_nunmber", "{'fontSize': 14.0, 'fontFamily': 'alte_din_1451_mittelschrift'}");
        colorCache.put("description_text", "{'fontSize': 14.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_text_description_stable", "{'fontSize': 14.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_text_nunmber_stable", "{'fontSize': 14.0, 'fontFamily': 'alte_din_1451_mittelschrift'}");
        colorCache.put("description_text_stable", "{'fontSize': 14.0, 'fontFamily': 'sans-serif-medium'}");

        // Plain text at 15.0 uses the medium family, though grade 6 also offers a regular variant
        // at that size.
        colorCache.put("font_text_plain", "{'fontSize': 15.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("plain_text", "{'fontSize': 15.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_text_plain_stable", "{'fontSize': 15.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("plain_text_stable", "{'fontSize': 15.0, 'fontFamily': 'sans-serif-medium'}");

        // List title at 16.0 is medium only; a regular 16.0 style exists as font_grade_5_regular.
        colorCache.put("font_title_list", "{'fontSize': 16.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("list_title", "{'fontSize': 16.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_title_list_stable", "{'fontSize': 16.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("list_title_stable", "{'fontSize': 16.0, 'fontFamily': 'sans-serif-medium'}");

        // Secondary title at 17.0 is medium only, equal to grade 4 medium.
        colorCache.put("font_title_secondary", "{'fontSize': 17.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("secondary_title", "{'fontSize': 17.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_title_secondary_stable", "{'fontSize': 17.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("secondary_title_stable", "{'fontSize': 17.0, 'fontFamily': 'sans-serif-medium'}");

        // dialog_title has no font_ prefixed form, so only this key and its _stable twin exist.
        colorCache.put("dialog_title", "{'fontSize': 18.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("dialog_title_stable", "{'fontSize': 18.0, 'fontFamily': 'sans-serif-medium'}");

        // The subtitle pair uses different stems, font_title_subtitle and sub_title, both at 20.0.
        colorCache.put("font_title_subtitle", "{'fontSize': 20.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("sub_title", "{'fontSize': 20.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_title_subtitle_stable", "{'fontSize': 20.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("sub_title_stable", "{'fontSize': 20.0, 'fontFamily': 'sans-serif-medium'}");

        // Primary title at 24.0 is the largest role style, equal to grade 1 medium, and these are
        // the last entries written.
        colorCache.put("font_title_primary", "{'fontSize': 24.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("primary_title", "{'fontSize': 24.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("font_title_primary_stable", "{'fontSize': 24.0, 'fontFamily': 'sans-serif-medium'}");
        colorCache.put("primary_title_stable", "{'fontSize': 24.0, 'fontFamily': 'sans-serif-medium'}");
    }
}
