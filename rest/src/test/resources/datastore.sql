CREATE TABLE town (_id INT, name VARCHAR(50), population BIGINT, area DOUBLE);
INSERT INTO town VALUES (1, 'Győr', 132000, 174.6), (2, 'Sopron', 62000, 169.0);
CREATE VIEW town_alias AS SELECT * FROM town;
