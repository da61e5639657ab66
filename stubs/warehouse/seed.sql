-- Sample data for the stand-ins: two users; orders in preparation (A), in revision (V), reviewed and
-- ready to pack (Y) and packed (L); lines on two pages; alternate codes, one of a product that is in
-- no order to pack; and a packing list begun for orders 3001 and 3002.
INSERT INTO ManUserPDT (ID, Nombre) VALUES ('007', 'Ana Pérez'), ('012', 'Luis Gómez');

INSERT INTO ESTADOPEDIDO (ID, Estado) VALUES
    ('A', 'PREPARACIÓN'), ('V', 'REVISIÓN'), ('Y', 'REVISADO'), ('L', 'EMPACADO');

INSERT INTO REVISIONPEDIDO (Pedido, Nombre, Pais, Estado, Clase, Categoria, Referencia, Cod_alterno, Descripcion, CantPed, CantSis, CantCap) VALUES
    ('1001', 'Ferretería Central', 'Panamá', 'A', 'F1', 'C1', 'TOR-100', '7501001', 'Tornillo hexagonal 1/4 x 2', 10, 50, 0),
    ('1001', 'Ferretería Central', 'Panamá', 'A', 'F1', 'C1', 'TUE-200', '7501002', 'Tuerca hexagonal 1/4', 20, 80, 5),
    ('1001', 'Ferretería Central', 'Panamá', 'A', 'F1', 'C1', 'ARA-300', '7501003', 'Arandela plana 1/4', 15, 40, 15),
    ('1001', 'Ferretería Central', 'Panamá', 'A', 'F1', 'C2', 'CLA-400', '7501004', 'Clavo de acero 2', 30, 100, 0),
    ('1002', 'Distribuidora Norte', 'Costa Rica', 'A', 'H1', 'C3', 'MAR-500', '7501005', 'Martillo de uña 16 oz', 4, 10, 0),
    ('1003', 'Constructora Sur', 'Panamá', 'A', 'F1', 'C2', 'CLA-400', '7501004', 'Clavo de acero 2', 12, 100, 0),
    ('2001', 'Almacén Oeste', 'Colombia', 'V', 'H1', 'C3', 'DES-600', '7501006', 'Destornillador plano', 6, 6, 6),
    ('2001', 'Almacén Oeste', 'Colombia', 'V', 'H1', 'C3', 'ALI-700', '7501007', 'Alicate universal', 3, 3, 3),
    ('3001', 'Ferretería Central', 'Panamá', 'Y', 'F1', 'C1', 'TOR-100', '7501001', 'Tornillo hexagonal 1/4 x 2', 10, 50, 10),
    ('3001', 'Ferretería Central', 'Panamá', 'Y', 'F1', 'C1', 'TUE-200', '7501002', 'Tuerca hexagonal 1/4', 20, 80, 20),
    ('3001', 'Ferretería Central', 'Panamá', 'Y', 'F1', 'C1', 'ARA-300', '7501003', 'Arandela plana 1/4', 15, 40, 15),
    ('3002', 'Distribuidora Norte', 'Costa Rica', 'Y', 'H1', 'C3', 'MAR-500', '7501005', 'Martillo de uña 16 oz', 4, 10, 4),
    ('4001', 'Almacén Oeste', 'Colombia', 'L', 'F1', 'C2', 'CLA-400', '7501004', 'Clavo de acero 2', 30, 100, 30);

INSERT INTO PREPARACION (Pedido, Referencia, Usuario, Pagina, Upc) VALUES
    ('1001', 'TOR-100', '007', 1, '0750100100011'),
    ('1001', 'TUE-200', '007', 1, '0750100100028'),
    ('1001', 'ARA-300', '007', 2, '0750100100035'),
    ('1001', 'CLA-400', '012', 2, '0750100100042'),
    ('1002', 'MAR-500', '007', 1, '0750100100059'),
    ('1003', 'CLA-400', '012', 1, '0750100100042');

INSERT INTO PEDIDOS (Pedido, Vendedor, Prioridad, Ind_Pais_Origen) VALUES
    ('1001', 'V01', 1, 'N'), ('1002', 'V02', 2, 'S'), ('1003', 'V01', 3, 'N'), ('2001', 'V03', 1, 'N'),
    ('3001', 'V01', 1, 'N'), ('3002', 'V02', 2, 'S'), ('4001', 'V03', 1, 'N');

INSERT INTO CODALTER (Referencia, Codigo, Nuevo, Cia) VALUES
    ('TOR-100', '7501001', '0', '90'), ('TUE-200', '7501002', '0', '90'), ('ARA-300', '7501003', '0', '90'),
    ('CLA-400', '7501004', '0', '90'), ('MAR-500', '7501005', '0', '90'), ('DES-600', '7501006', '0', '90'),
    ('ALI-700', '7501007', '0', '90'), ('TOR-100', '7509991', '1', '90'), ('ARA-300', '7509993', '1', '90'),
    ('MAR-500', '7509995', '1', '90');

INSERT INTO LISTDATA (PEDIDO, BULTOINI, BULTOFIN, REFERENCIA, CODIGO, DESCRIPCION, CANTIDAD, KG, M3, USUARIOPDT, MODIFICADO, PESOBULTOREAL, PESOPEDIDOREAL) VALUES
    ('3001', '0001', '0001', 'TOR-100', '7501001', 'Tornillo hexagonal 1/4 x 2', 10, 0, 0, '007', '2026-12-01 09:00:00', NULL, NULL),
    ('3001', '0002', '0003', 'TUE-200', '7501002', 'Tuerca hexagonal 1/4', 15, 0, 0, '007', '2026-12-01 09:05:00', NULL, NULL),
    ('3002', '0001', '0001', 'MAR-500', '7501005', 'Martillo de uña 16 oz', 4, 0, 0, '012', '2026-12-01 10:00:00', 3.50, 3.50);

INSERT INTO ListPedido (PEDIDO, USEROP, FECHAOP, OBSERV1, OBSERV2, OBSERV3, OBSERV4) VALUES
    ('3001', '007', '2026-12-01 09:10:00', 'Frágil', '', '', '');
