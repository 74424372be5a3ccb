/* Meaning page of the 4.0 dictionaries other than Korean-Korean (MeanParser4DB loads it after jQuery). */

/* Marks the keyword of the entry whose element id is loc; type is its head type (1-11). */
function highlightForKeywordType(loc, type) {
    $(document.getElementById(loc)).find('.keyword').first().addClass('highlight');
}
