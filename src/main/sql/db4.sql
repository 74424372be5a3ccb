-- Rows of assets/db4.sqlite (DBPool copies it to files/ and attaches it as "readonly"): exam
-- samples of dictionary words (dictionaryInfo, keyword = the engine's normalised headword) and
-- law terms (law_dic_info). build/dictionary.sh builds the file from this text.
CREATE TABLE dictionaryInfo (
    _id INTEGER PRIMARY KEY,
    keyword TEXT NOT NULL,
    totalcount INTEGER NOT NULL,
    sevengradecount INTEGER NOT NULL,
    ninegradecount INTEGER NOT NULL,
    examtype TEXT,
    gradetype TEXT,
    examyear INTEGER,
    source INTEGER,
    examplesentence TEXT,
    examplemeaning TEXT,
    primarymeaning TEXT
);
CREATE INDEX idx_dictionaryInfo_keyword ON dictionaryInfo (keyword);

INSERT INTO dictionaryInfo VALUES (1, 'apply', 5, 2, 3, '국가직', '9급', 2015, 1, 'Citizens may apply for the benefit online.', '시민들은 온라인으로 그 혜택을 신청할 수 있다.', '지원하다, 신청하다');
INSERT INTO dictionaryInfo VALUES (2, 'approve', 3, 1, 2, '지방직', '9급', 2014, 1, 'The council approved the budget.', '의회가 예산을 승인했다.', '승인하다');
INSERT INTO dictionaryInfo VALUES (3, 'budget', 4, 2, 2, '국가직', '7급', 2016, 1, 'The budget was cut by ten percent.', '예산이 10퍼센트 삭감되었다.', '예산');
INSERT INTO dictionaryInfo VALUES (4, 'candidate', 2, 1, 1, '국가직', '9급', 2013, 1, 'Each candidate must pass the interview.', '모든 지원자는 면접을 통과해야 한다.', '후보자, 지원자');
INSERT INTO dictionaryInfo VALUES (5, 'citizen', 3, 0, 3, '지방직', '9급', 2015, 1, 'Every citizen should pay taxes.', '모든 시민은 세금을 내야 한다.', '시민');
INSERT INTO dictionaryInfo VALUES (6, 'government', 6, 3, 3, '국가직', '7급', 2016, 1, 'The government reformed the tax system.', '정부가 세제를 개혁했다.', '정부');
INSERT INTO dictionaryInfo VALUES (7, 'official', 4, 2, 2, '국가직', '9급', 2014, 1, 'A public official must be fair.', '공무원은 공정해야 한다.', '공무원; 공식적인');
INSERT INTO dictionaryInfo VALUES (8, 'policy', 5, 3, 2, '지방직', '7급', 2015, 1, 'The new policy takes effect next year.', '새 정책은 내년에 시행된다.', '정책');
INSERT INTO dictionaryInfo VALUES (9, 'reform', 2, 2, 0, '국가직', '7급', 2016, 1, 'The reform was widely supported.', '그 개혁은 널리 지지받았다.', '개혁');
INSERT INTO dictionaryInfo VALUES (10, '공무원', 3, 1, 2, '국가직', '9급', 2015, 2, '그는 성실한 공무원이다.', 'He is a diligent civil servant.', 'public official');

CREATE TABLE law_dic_info (
    _id INTEGER PRIMARY KEY,
    keyword TEXT NOT NULL,
    meaning TEXT
);
CREATE INDEX idx_law_dic_info_keyword ON law_dic_info (keyword);

INSERT INTO law_dic_info VALUES (1, '각하', '소송 요건을 갖추지 못한 소를 본안 심리 없이 물리치는 재판.');
INSERT INTO law_dic_info VALUES (2, '기각', '소송의 내용을 심리한 뒤 이유가 없다고 하여 청구를 물리치는 재판.');
INSERT INTO law_dic_info VALUES (3, '공소시효', '범죄 후 일정 기간이 지나면 공소를 제기할 수 없게 되는 제도.');
INSERT INTO law_dic_info VALUES (4, '원고', '민사 소송에서 소를 제기한 사람.');
INSERT INTO law_dic_info VALUES (5, '피고', '민사 소송에서 소를 제기당한 사람.');
INSERT INTO law_dic_info VALUES (6, '항소', '제1심 판결에 불복하여 상급 법원에 다시 심판을 구하는 일.');
INSERT INTO law_dic_info VALUES (7, '판결', '법원이 변론을 거쳐 소송 사건에 대하여 내리는 판단.');
INSERT INTO law_dic_info VALUES (8, '소송', '법원에 재판을 청구하는 절차.');
