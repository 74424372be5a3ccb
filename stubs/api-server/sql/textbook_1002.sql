-- Textbook DB of textbook 1002 (Korean History Review), built by ApiServer after sql/textbook_schema.sql.
-- One page per index (page 1 = first index). Codes: TextBookCode = txbk_no, ContentCode = txbk_idex_no,
-- Q_Code = qust_no, Example_No / Correct_No = 1-based choice, VODIndex = vdeo_idex_detl_no (data/*.tsv).
INSERT INTO TextData(_id, text, originalText, language) VALUES
    (1, 'test all', 'test all', ''),
    (2, 'lectures', 'lectures', ''),
    (3, 'Silla and Baekje', 'Silla and Baekje', ''),
    (4, 'Goguryeo', 'Goguryeo', ''),
    (5, 'Choose the kingdom.', 'Choose the kingdom.', ''),
    (6, 'Goguryeo', 'Goguryeo', ''),
    (7, 'Baekje', 'Baekje', ''),
    (8, 'Silla', 'Silla', ''),
    (9, 'Gaya', 'Gaya', ''),
    (10, 'True or false?', 'True or false?', ''),
    (11, 'O', 'O', ''),
    (12, 'X', 'X', ''),
    (13, 'test all', 'test all', ''),
    (14, 'lectures', 'lectures', ''),
    (15, 'Choose the founder.', 'Choose the founder.', ''),
    (16, 'Wang Geon', 'Wang Geon', ''),
    (17, 'Yi Seong-gye', 'Yi Seong-gye', ''),
    (18, 'Gung Ye', 'Gung Ye', ''),
    (19, 'Gyeon Hwon', 'Gyeon Hwon', ''),
    (20, 'True or false?', 'True or false?', ''),
    (21, 'O', 'O', ''),
    (22, 'X', 'X', '');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode) VALUES (1, 1, 24, 800, 50, 950, 100, '1002', '20');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode) VALUES (1, 2, 22, 800, 110, 950, 160, '1002', '20');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, VODIndex, ContentCode) VALUES (1, 3, 23, 800, 200, 950, 250, '1002', '7201', '20');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, VODIndex, ContentCode) VALUES (1, 4, 23, 800, 300, 950, 350, '1002', '7202', '20');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Q_Count) VALUES (1, 5, 18, 50, 200, 400, 250, '1002', '20', '2001', 1, 4);
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 6, 19, 100, 300, 180, 350, '1002', '20', '2001', 1, 1, 3, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 7, 19, 200, 300, 280, 350, '1002', '20', '2001', 1, 2, 3, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 8, 19, 300, 300, 380, 350, '1002', '20', '2001', 1, 3, 3, 'True');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 9, 19, 400, 300, 480, 350, '1002', '20', '2001', 1, 4, 3, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Q_Count) VALUES (1, 10, 18, 50, 500, 400, 550, '1002', '20', '2002', 2, 2);
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 11, 19, 100, 600, 180, 650, '1002', '20', '2002', 2, 1, 1, 'True');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (1, 12, 19, 200, 600, 280, 650, '1002', '20', '2002', 2, 2, 1, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode) VALUES (2, 13, 24, 1800, 50, 1950, 100, '1002', '21');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode) VALUES (2, 14, 22, 1800, 110, 1950, 160, '1002', '21');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Q_Count) VALUES (2, 15, 18, 1050, 200, 1400, 250, '1002', '21', '2101', 3, 4);
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (2, 16, 19, 1100, 300, 1180, 350, '1002', '21', '2101', 3, 1, 1, 'True');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (2, 17, 19, 1200, 300, 1280, 350, '1002', '21', '2101', 3, 2, 1, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (2, 18, 19, 1300, 300, 1380, 350, '1002', '21', '2101', 3, 3, 1, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (2, 19, 19, 1400, 300, 1480, 350, '1002', '21', '2101', 3, 4, 1, 'False');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Q_Count) VALUES (2, 20, 18, 1050, 500, 1400, 550, '1002', '21', '2102', 4, 2);
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (2, 21, 19, 1100, 600, 1180, 650, '1002', '21', '2102', 4, 1, 1, 'True');
INSERT INTO BookData(page, text_id, type_id, pos_left, pos_top, pos_right, pos_bottom, TextBookCode, ContentCode, Q_Code, Q_No, Example_No, Correct_No, IsCorrect) VALUES (2, 22, 19, 1200, 600, 1280, 650, '1002', '21', '2102', 4, 2, 1, 'False');
