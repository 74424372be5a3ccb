-- Vocabulary DB of book 502 (textbook 1003), read by db.DBPool: table words, idex_no = day 1..N
-- with no gaps, idex_detl = day title, word_detl = meaning.
CREATE TABLE words(_id INTEGER PRIMARY KEY, idex_no INTEGER, idex_detl TEXT, word TEXT, word_detl TEXT);
INSERT INTO words(idex_no, idex_detl, word, word_detl) VALUES
    (1, 'Day 1 Reading', 'main', '주된'),
    (1, 'Day 1 Reading', 'idea', '생각'),
    (1, 'Day 1 Reading', 'title', '제목'),
    (2, 'Day 2 Texts', 'passage', '지문'),
    (2, 'Day 2 Texts', 'summary', '요약'),
    (2, 'Day 2 Texts', 'detail', '세부 사항');
