INSERT INTO county VALUES (1, 'Győr-Moson-Sopron', 'Győr'), (2, 'Baranya', 'Pécs'), (3, 'Hajdú-Bihar', 'Debrecen');

INSERT INTO township VALUES
	(1, 'Győri járás', 'Győr', 1), (2, 'Soproni járás', 'Sopron', 1), (3, 'Mosonmagyaróvári járás', 'Mosonmagyaróvár', 1),
	(4, 'Pécsi járás', 'Pécs', 2), (5, 'Siklósi járás', 'Siklós', 2), (6, 'Mohácsi járás', 'Mohács', 2),
	(7, 'Debreceni járás', 'Debrecen', 3), (8, 'Hajdúszoboszlói járás', 'Hajdúszoboszló', 3),
	(9, 'Balmazújvárosi járás', 'Balmazújváros', 3);

INSERT INTO town VALUES
	(1, 'Győr', 1), (2, 'Abda', 1), (3, 'Győrújbarát', 1), (4, 'Nyúl', 1),
	(5, 'Sopron', 2), (6, 'Fertőd', 2), (7, 'Fertőrákos', 2), (8, 'Nagycenk', 2),
	(9, 'Mosonmagyaróvár', 3), (10, 'Hegyeshalom', 3), (11, 'Jánossomorja', 3),
	(12, 'Pécs', 4), (13, 'Kozármisleny', 4), (14, 'Orfű', 4), (15, 'Pellérd', 4),
	(16, 'Siklós', 5), (17, 'Harkány', 5), (18, 'Villány', 5),
	(19, 'Mohács', 6), (20, 'Sátorhely', 6), (21, 'Dunaszekcső', 6),
	(22, 'Debrecen', 7), (23, 'Mikepércs', 7), (24, 'Sáránd', 7),
	(25, 'Hajdúszoboszló', 8), (26, 'Ebes', 8), (27, 'Nagyhegyes', 8),
	(28, 'Balmazújváros', 9), (29, 'Hortobágy', 9), (30, 'Tiszacsege', 9);
