/* Meaning page of the 4.0 Korean-Korean dictionary (MeanParser4DB loads it after jQuery); its keyword is the headword, class hw. */

/* Marks the headword of the entry whose element id is loc; type is its head type (1-11). */
function highlightForKeywordType(loc, type) {
    $(document.getElementById(loc)).find('.hw').first().addClass('highlight');
}
