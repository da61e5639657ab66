-- Tables that only the stand-in API reads, beside the app's own (src/main/sql/schema.sql): who
-- prepares each line of an order, on which page of the picking list and with which UPC; and each
-- order's seller, priority and whether its country of origin is required.
CREATE TABLE PREPARACION (
    Pedido VARCHAR(20) NOT NULL,
    Referencia VARCHAR(30) NOT NULL,
    Usuario VARCHAR(3) NOT NULL,
    Pagina INT NOT NULL,
    Upc VARCHAR(20)
);

CREATE TABLE PEDIDOS (
    Pedido VARCHAR(20) PRIMARY KEY,
    Vendedor VARCHAR(40),
    Prioridad INT,
    Ind_Pais_Origen CHAR(1)
);
