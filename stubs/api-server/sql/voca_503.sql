-- Vocabulary DB of book 503 (textbook 1004, subject 영어), read by db.DBPool: table words, idex_no =
-- day 1..N with no gaps, idex_detl = day title, word_detl = meaning.
-- Word ids are unique across books (503001, 503002 ...): DBPool joins localProgress.knowns on the word id alone.
CREATE TABLE words(_id INTEGER PRIMARY KEY, idex_no INTEGER, idex_detl TEXT, word TEXT, word_detl TEXT);
INSERT INTO words(_id, idex_no, idex_detl, word, word_detl) VALUES
    (503001, 1, 'Day 1 Food', 'apple', '사과'),
    (503002, 1, 'Day 1 Food', 'bread', '빵'),
    (503003, 1, 'Day 1 Food', 'milk', '우유'),
    (503004, 2, 'Day 2 Time', 'morning', '아침'),
    (503005, 2, 'Day 2 Time', 'night', '밤');
