-- Textbook DB of textbook 1003 (English Reading Skills), built by ApiServer after sql/textbook_schema.sql.
-- One page per index (page 1 = first index). Codes: TextBookCode = txbk_no, ContentCode = txbk_idex_no,
-- Q_Code = qust_no, Example_No / Correct_No = 1-based choice, VODIndex = vdeo_idex_detl_no (data/*.tsv).
INSERT INTO TextData(_id, text, originalText, language) VALUES
    (1, 'test all', 'test all', ''),
    (2, 'lectures', 'lectures', ''),
    (3, 'Choose the word for the blank.', 'Choose the word for the blank.', ''),
    (4, 'first', 'first', ''),
    (5, 'last', 'last', ''),
    (6, 'longest', 'longest', ''),
    (7, 'True or false?', 'True or false?', ''),
    (8, 'O', 'O', ''),
    (9, 'X', 'X', ''),
    (10, 'main', 'main', 'en'),
    (11, 'idea', 'idea', 'en'),
    (12, 'title', 'title', 'en');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode) VALUES (1, 1, 24, 800, 50, 950, 100, '1003', '30');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode) VALUES (1, 2, 22, 800, 110, 950, 160, '1003', '30');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Q_Count) VALUES (1, 3, 18, 50, 200, 400, 250, '1003', '30', '3001', 1, 3);
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 4, 19, 100, 300, 180, 350, '1003', '30', '3001', 1, 1, 1, 'True');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 5, 19, 200, 300, 280, 350, '1003', '30', '3001', 1, 2, 1, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 6, 19, 300, 300, 380, 350, '1003', '30', '3001', 1, 3, 1, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Q_Count) VALUES (1, 7, 18, 50, 500, 400, 550, '1003', '30', '3002', 2, 2);
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 8, 19, 100, 600, 180, 650, '1003', '30', '3002', 2, 1, 1, 'True');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 9, 19, 200, 600, 280, 650, '1003', '30', '3002', 2, 2, 1, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode) VALUES (1, 10, 2, 50, 1200, 180, 1250, '1003');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode) VALUES (1, 11, 2, 200, 1200, 330, 1250, '1003');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode) VALUES (1, 12, 2, 350, 1200, 480, 1250, '1003');
