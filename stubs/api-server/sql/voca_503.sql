-- Vocabulary DB of book 503 (textbook 1004, subject 영어), read by db.DBPool: table words, idex_no =
-- day 1..N with no gaps, idex_detl = day title, word_detl = meaning.
CREATE TABLE words(_id INTEGER PRIMARY KEY, idex_no INTEGER, idex_detl TEXT, word TEXT, word_detl TEXT);
INSERT INTO words(idex_no, idex_detl, word, word_detl) VALUES
    (1, 'Day 1 Food', 'apple', '사과'),
    (1, 'Day 1 Food', 'bread', '빵'),
    (1, 'Day 1 Food', 'milk', '우유'),
    (2, 'Day 2 Time', 'morning', '아침'),
    (2, 'Day 2 Time', 'night', '밤');
