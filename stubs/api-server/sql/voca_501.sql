-- Vocabulary DB of book 501 (textbook 1001), read by db.DBPool: table words, idex_no = day 1..N
-- with no gaps, idex_detl = day title, word_detl = meaning.
-- Word ids are unique across books (501001, 501002 ...): DBPool joins localProgress.knowns on the word id alone.
CREATE TABLE words(_id INTEGER PRIMARY KEY, idex_no INTEGER, idex_detl TEXT, word TEXT, word_detl TEXT);
INSERT INTO words(_id, idex_no, idex_detl, word, word_detl) VALUES
    (501001, 1, 'Day 1 People', 'student', '학생'),
    (501002, 1, 'Day 1 People', 'teacher', '선생님'),
    (501003, 1, 'Day 1 People', 'child', '아이'),
    (501004, 1, 'Day 1 People', 'friend', '친구'),
    (501005, 2, 'Day 2 Feelings', 'happy', '행복한'),
    (501006, 2, 'Day 2 Feelings', 'sad', '슬픈'),
    (501007, 2, 'Day 2 Feelings', 'angry', '화난'),
    (501008, 3, 'Day 3 Places', 'school', '학교'),
    (501009, 3, 'Day 3 Places', 'library', '도서관'),
    (501010, 3, 'Day 3 Places', 'market', '시장'),
    (501011, 3, 'Day 3 Places', 'station', '역');
