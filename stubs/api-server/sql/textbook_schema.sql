-- Tables of a textbook DB as the pen library reads them (LibraryDatabaseManagerCore): one Info
-- row (page size in pen dots; count = pages per row of the dot grid), Type, TextData and BookData.
-- A pen point (X, Y) lies on page X/width + (Y/height)*count + 1; BookData positions are absolute.
-- Every column has a value, since the library reads them with getString(..).equals(..).
CREATE TABLE Info(width INTEGER, height INTEGER, count INTEGER, pagewidth INTEGER, pageheight INTEGER);
CREATE TABLE Type(_id INTEGER PRIMARY KEY, type TEXT NOT NULL);
CREATE TABLE TextData(_id INTEGER PRIMARY KEY, text TEXT NOT NULL DEFAULT '', originalText TEXT NOT NULL DEFAULT '',
    language TEXT NOT NULL DEFAULT '');
CREATE TABLE BookData(_id INTEGER PRIMARY KEY, page INTEGER NOT NULL, text_id INTEGER NOT NULL, type_id INTEGER NOT NULL,
    pos_left INTEGER NOT NULL, pos_top INTEGER NOT NULL, pos_right INTEGER NOT NULL, pos_bottom INTEGER NOT NULL,
    Q_Name TEXT NOT NULL DEFAULT '', Example_No INTEGER NOT NULL DEFAULT 0, Q_Group TEXT NOT NULL DEFAULT '',
    file_name TEXT NOT NULL DEFAULT '', url_path TEXT NOT NULL DEFAULT '', Q_No INTEGER NOT NULL DEFAULT 0,
    IsCorrect TEXT NOT NULL DEFAULT 'False', ShortCorrect TEXT NOT NULL DEFAULT '', Q_Count INTEGER NOT NULL DEFAULT 0,
    QuestionTime INTEGER NOT NULL DEFAULT 0, StartTime INTEGER NOT NULL DEFAULT 0, EndTime INTEGER NOT NULL DEFAULT 0,
    AnswerTag TEXT NOT NULL DEFAULT '', Q_Code TEXT NOT NULL DEFAULT '', TextBookCode TEXT NOT NULL DEFAULT '',
    ContentCode TEXT NOT NULL DEFAULT '', VODIndex TEXT NOT NULL DEFAULT '', Correct_No INTEGER NOT NULL DEFAULT 0,
    PolygonLen INTEGER NOT NULL DEFAULT 0, PolygonArea TEXT NOT NULL DEFAULT '');
-- Type ids 2 and 21 are words (range selection); 18-20 and 22-31 win over the others on a tap.
INSERT INTO Type VALUES (1,'webpage_run'),(2,'word'),(3,'video'),(4,'audio'),(5,'image'),(6,'question_group'),
    (7,'week_group'),(8,'month_group'),(9,'incorrect_rate'),(10,'incorrect_note'),(18,'question_no'),
    (19,'correct_numchoice'),(20,'correct_short'),(21,'word'),(22,'video_all'),(23,'video_one'),(24,'test_all'),
    (25,'question_explain');
-- 1000 x 1400 dots a page, 10 pages a row, printed on A4 (mm).
INSERT INTO Info VALUES (1000, 1400, 10, 210, 297);
