/* Meaning page of the 4.0 dictionaries, all of them (MeanParser4DB loads it after jQuery and meaning2.js or meaning2_newaceKK.js). */

/* Scrolls the page to the entry whose element id is loc ("db.class.head", e.g. "0.01.007"). */
function moveLocation(loc) {
    var entry = document.getElementById(loc);
    if (entry) {
        $(window).scrollTop($(entry).offset().top);
    }
}
