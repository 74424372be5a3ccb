-- Vocabulary DB of book 501 (textbook 1001), read by db.DBPool: table words, idex_no = day 1..N
-- with no gaps, idex_detl = day title, word_detl = meaning.
CREATE TABLE words(_id INTEGER PRIMARY KEY, idex_no INTEGER, idex_detl TEXT, word TEXT, word_detl TEXT);
INSERT INTO words(idex_no, idex_detl, word, word_detl) VALUES
    (1, 'Day 1 People', 'student', '학생'),
    (1, 'Day 1 People', 'teacher', '선생님'),
    (1, 'Day 1 People', 'child', '아이'),
    (1, 'Day 1 People', 'friend', '친구'),
    (2, 'Day 2 Feelings', 'happy', '행복한'),
    (2, 'Day 2 Feelings', 'sad', '슬픈'),
    (2, 'Day 2 Feelings', 'angry', '화난'),
    (3, 'Day 3 Places', 'school', '학교'),
    (3, 'Day 3 Places', 'library', '도서관'),
    (3, 'Day 3 Places', 'market', '시장'),
    (3, 'Day 3 Places', 'station', '역');
