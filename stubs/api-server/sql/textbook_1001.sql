-- Textbook DB of textbook 1001 (English Grammar Basics), built by ApiServer after sql/textbook_schema.sql.
-- One page per index (page 1 = first index). Codes: TextBookCode = txbk_no, ContentCode = txbk_idex_no,
-- Q_Code = qust_no, Example_No / Correct_No = 1-based choice, VODIndex = vdeo_idex_detl_no (data/*.tsv).
INSERT INTO TextData(_id, text, originalText, language) VALUES
    (1, 'test all', 'test all', ''),
    (2, 'lectures', 'lectures', ''),
    (3, 'Be verbs: am, is, are', 'Be verbs: am, is, are', ''),
    (4, 'Be verbs in questions', 'Be verbs in questions', ''),
    (5, 'Review of unit 1', 'Review of unit 1', ''),
    (6, 'Choose the word for the blank.', 'Choose the word for the blank.', ''),
    (7, 'am', 'am', ''),
    (8, 'is', 'is', ''),
    (9, 'are', 'are', ''),
    (10, 'be', 'be', ''),
    (11, 'True or false?', 'True or false?', ''),
    (12, 'O', 'O', ''),
    (13, 'X', 'X', ''),
    (14, 'Choose the plural.', 'Choose the plural.', ''),
    (15, 'childs', 'childs', ''),
    (16, 'childes', 'childes', ''),
    (17, 'children', 'children', ''),
    (18, 'childrens', 'childrens', ''),
    (19, 'child', 'child', ''),
    (20, 'student', 'student', 'en'),
    (21, 'happy', 'happy', 'en'),
    (22, 'child', 'child', 'en'),
    (23, 'school', 'school', 'en'),
    (24, 'test all', 'test all', ''),
    (25, 'lectures', 'lectures', ''),
    (26, 'The simple past', 'The simple past', ''),
    (27, 'Choose the word for the blank.', 'Choose the word for the blank.', ''),
    (28, 'go', 'go', ''),
    (29, 'goes', 'goes', ''),
    (30, 'went', 'went', ''),
    (31, 'gone', 'gone', ''),
    (32, 'True or false?', 'True or false?', ''),
    (33, 'O', 'O', ''),
    (34, 'X', 'X', ''),
    (35, 'test all', 'test all', ''),
    (36, 'lectures', 'lectures', ''),
    (37, 'Which noun is uncountable?', 'Which noun is uncountable?', ''),
    (38, 'apple', 'apple', ''),
    (39, 'water', 'water', ''),
    (40, 'book', 'book', ''),
    (41, 'True or false?', 'True or false?', ''),
    (42, 'O', 'O', ''),
    (43, 'X', 'X', '');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode) VALUES (1, 1, 24, 800, 50, 950, 100, '1001', '10');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode) VALUES (1, 2, 22, 800, 110, 950, 160, '1001', '10');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, VODIndex, ContentCode) VALUES (1, 3, 23, 800, 200, 950, 250, '1001', '7001', '10');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, VODIndex, ContentCode) VALUES (1, 4, 23, 800, 300, 950, 350, '1001', '7002', '10');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, VODIndex, ContentCode) VALUES (1, 5, 23, 800, 400, 950, 450, '1001', '7003', '10');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Q_Count) VALUES (1, 6, 18, 50, 200, 400, 250, '1001', '10', '1001', 1, 4);
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 7, 19, 100, 300, 180, 350, '1001', '10', '1001', 1, 1, 2, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 8, 19, 200, 300, 280, 350, '1001', '10', '1001', 1, 2, 2, 'True');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 9, 19, 300, 300, 380, 350, '1001', '10', '1001', 1, 3, 2, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 10, 19, 400, 300, 480, 350, '1001', '10', '1001', 1, 4, 2, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Q_Count) VALUES (1, 11, 18, 50, 500, 400, 550, '1001', '10', '1002', 2, 2);
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 12, 19, 100, 600, 180, 650, '1001', '10', '1002', 2, 1, 2, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 13, 19, 200, 600, 280, 650, '1001', '10', '1002', 2, 2, 2, 'True');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Q_Count) VALUES (1, 14, 18, 50, 800, 400, 850, '1001', '10', '1003', 3, 5);
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 15, 19, 100, 900, 180, 950, '1001', '10', '1003', 3, 1, 3, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 16, 19, 200, 900, 280, 950, '1001', '10', '1003', 3, 2, 3, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 17, 19, 300, 900, 380, 950, '1001', '10', '1003', 3, 3, 3, 'True');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 18, 19, 400, 900, 480, 950, '1001', '10', '1003', 3, 4, 3, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 19, 19, 500, 900, 580, 950, '1001', '10', '1003', 3, 5, 3, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode) VALUES (1, 20, 2, 50, 1200, 180, 1250, '1001');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode) VALUES (1, 21, 2, 200, 1200, 330, 1250, '1001');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode) VALUES (1, 22, 2, 350, 1200, 480, 1250, '1001');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode) VALUES (1, 23, 2, 500, 1200, 630, 1250, '1001');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode) VALUES (2, 24, 24, 1800, 50, 1950, 100, '1001', '11');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode) VALUES (2, 25, 22, 1800, 110, 1950, 160, '1001', '11');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, VODIndex, ContentCode) VALUES (2, 26, 23, 1800, 200, 1950, 250, '1001', '7101', '11');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Q_Count) VALUES (2, 27, 18, 1050, 200, 1400, 250, '1001', '11', '1101', 4, 4);
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (2, 28, 19, 1100, 300, 1180, 350, '1001', '11', '1101', 4, 1, 3, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (2, 29, 19, 1200, 300, 1280, 350, '1001', '11', '1101', 4, 2, 3, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (2, 30, 19, 1300, 300, 1380, 350, '1001', '11', '1101', 4, 3, 3, 'True');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (2, 31, 19, 1400, 300, 1480, 350, '1001', '11', '1101', 4, 4, 3, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Q_Count) VALUES (2, 32, 18, 1050, 500, 1400, 550, '1001', '11', '1102', 5, 2);
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (2, 33, 19, 1100, 600, 1180, 650, '1001', '11', '1102', 5, 1, 2, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (2, 34, 19, 1200, 600, 1280, 650, '1001', '11', '1102', 5, 2, 2, 'True');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode) VALUES (3, 35, 24, 2800, 50, 2950, 100, '1001', '12');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode) VALUES (3, 36, 22, 2800, 110, 2950, 160, '1001', '12');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Q_Count) VALUES (3, 37, 18, 2050, 200, 2400, 250, '1001', '12', '1201', 6, 3);
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (3, 38, 19, 2100, 300, 2180, 350, '1001', '12', '1201', 6, 1, 2, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (3, 39, 19, 2200, 300, 2280, 350, '1001', '12', '1201', 6, 2, 2, 'True');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (3, 40, 19, 2300, 300, 2380, 350, '1001', '12', '1201', 6, 3, 2, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Q_Count) VALUES (3, 41, 18, 2050, 500, 2400, 550, '1001', '12', '1202', 7, 2);
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (3, 42, 19, 2100, 600, 2180, 650, '1001', '12', '1202', 7, 1, 2, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (3, 43, 19, 2200, 600, 2280, 650, '1001', '12', '1202', 7, 2, 2, 'True');
