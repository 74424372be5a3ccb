-- Vocabulary DB of book 502 (textbook 1003), read by db.DBPool: table words, idex_no = day 1..N
-- with no gaps, idex_detl = day title, word_detl = meaning.
-- Word ids are unique across books (502001, 502002 ...): DBPool joins localProgress.knowns on the word id alone.
CREATE TABLE words(_id INTEGER PRIMARY KEY, idex_no INTEGER, idex_detl TEXT, word TEXT, word_detl TEXT);
INSERT INTO words(_id, idex_no, idex_detl, word, word_detl) VALUES
    (502001, 1, 'Day 1 Reading', 'main', '주된'),
    (502002, 1, 'Day 1 Reading', 'idea', '생각'),
    (502003, 1, 'Day 1 Reading', 'title', '제목'),
    (502004, 2, 'Day 2 Texts', 'passage', '지문'),
    (502005, 2, 'Day 2 Texts', 'summary', '요약'),
    (502006, 2, 'Day 2 Texts', 'detail', '세부 사항');
