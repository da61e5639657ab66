-- The warehouse's SQL Server tables that the app's own SQL (MainActivity) reads and writes, in the
-- dbo schema. One row of REVISIONPEDIDO is one line (reference) of an order; Estado is the order's
-- state code, named in ESTADOPEDIDO.

CREATE TABLE ManUserPDT (
    ID VARCHAR(3) PRIMARY KEY,
    Nombre VARCHAR(60) NOT NULL
);

CREATE TABLE ESTADOPEDIDO (
    ID CHAR(1) PRIMARY KEY,
    Estado VARCHAR(20) NOT NULL
);

CREATE TABLE REVISIONPEDIDO (
    Pedido VARCHAR(20) NOT NULL,
    Nombre VARCHAR(80),
    Pais VARCHAR(40),
    Estado CHAR(1) NOT NULL,
    Clase VARCHAR(10),
    Categoria VARCHAR(10),
    Referencia VARCHAR(30) NOT NULL,
    Cod_alterno VARCHAR(30),
    Descripcion VARCHAR(100),
    CantPed INT NOT NULL,
    CantSis INT,
    CantCap INT NOT NULL DEFAULT 0,
    Usuario VARCHAR(3),
    PRIMARY KEY (Pedido, Referencia)
);

CREATE TABLE CODALTER (
    Referencia VARCHAR(30) NOT NULL,
    Codigo VARCHAR(30) NOT NULL,
    Descripcion VARCHAR(100),
    Nuevo CHAR(1),
    Cia VARCHAR(2),
    Usuario VARCHAR(3),
    Pedido VARCHAR(20)
);

CREATE TABLE REVERSARPASS (
    ID VARCHAR(2) PRIMARY KEY,
    Pass VARCHAR(20)
);

CREATE TABLE RepoDifRev (
    Pedido VARCHAR(20),
    Usuario VARCHAR(3),
    Estado CHAR(1)
);

-- The packing list: a quantity of a reference in a range of bultos, with the range's weight and the
-- order's weight.
CREATE TABLE LISTDATA (
    PEDIDO VARCHAR(20) NOT NULL,
    BULTOINI VARCHAR(4) NOT NULL,
    BULTOFIN VARCHAR(4) NOT NULL,
    REFERENCIA VARCHAR(30) NOT NULL,
    CODIGO VARCHAR(30),
    DESCRIPCION VARCHAR(100),
    CANTIDAD INT NOT NULL,
    KG DECIMAL(10, 2),
    M3 DECIMAL(10, 3),
    USUARIOPDT VARCHAR(3),
    MODIFICADO DATETIME,
    PESOBULTOREAL DECIMAL(10, 2),
    PESOPEDIDOREAL DECIMAL(10, 2)
);

-- The packing list's remarks.
CREATE TABLE ListPedido (
    PEDIDO VARCHAR(20) PRIMARY KEY,
    USEROP VARCHAR(3),
    FECHAOP DATETIME,
    OBSERV1 VARCHAR(250),
    OBSERV2 VARCHAR(250),
    OBSERV3 VARCHAR(250),
    OBSERV4 VARCHAR(250)
);
