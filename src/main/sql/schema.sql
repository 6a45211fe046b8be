-- The app's SQL Server databases: the tables and columns its statements use.

CREATE DATABASE order_ds;
USE order_ds;

CREATE TABLE order_list (
    id int IDENTITY(1,1) PRIMARY KEY,
    name nvarchar(100),
    order_no nvarchar(50),
    sort int,
    box int DEFAULT 0,
    active int DEFAULT 1,
    done nvarchar(5) DEFAULT 'false',
    status nvarchar(200),
    timet datetime DEFAULT GETDATE(),
    prepare_time datetime,
    finish_time datetime
);

CREATE TABLE box (
    id int PRIMARY KEY,
    active int DEFAULT 1,
    taken int DEFAULT 0,
    box_info nvarchar(4000),
    app_version nvarchar(50)
);

CREATE TABLE status (
    id int IDENTITY(1,1) PRIMARY KEY,
    status nvarchar(50),
    seen nvarchar(5) DEFAULT 'false',
    box_id int
);

CREATE TABLE rating (
    id int IDENTITY(1,1) PRIMARY KEY,
    cus_name nvarchar(100),
    order_no nvarchar(50),
    rating int,
    rating_date nvarchar(30),
    phone_no nvarchar(30)
);

CREATE TABLE box_settings (
    timer_restart int,
    timer_ch_box_min int
);

CREATE TABLE box_restart (
    id int IDENTITY(1,1) PRIMARY KEY,
    box int,
    time nvarchar(30),
    box_info nvarchar(4000),
    app_version nvarchar(50)
);

CREATE DATABASE kds;
USE kds;

CREATE TABLE posheader (
    transact int PRIMARY KEY,
    order_no nvarchar(50),
    table_no nvarchar(20),
    TABLENUM nvarchar(20),
    SALETYPEINDEX int,
    ready int DEFAULT 0
);

CREATE TABLE posdetail (
    UNIQUEID int IDENTITY(1,1) PRIMARY KEY,
    TRANSACT int,
    PRODNUM int,
    QUAN int,
    PRODTYPE int DEFAULT 0,
    masteritem int DEFAULT 0,
    LineDes nvarchar(200),
    TIMEORD datetime DEFAULT GETDATE(),
    ready int DEFAULT 0,
    ready2 int DEFAULT 0,
    date_order_user nvarchar(30),
    date_order_all nvarchar(30),
    date_item_ready nvarchar(30)
);

CREATE TABLE settings (
    has_boxes int,
    has_signage int
);

CREATE DATABASE branch_db;
USE branch_db;

CREATE TABLE users_routing (
    username nvarchar(50),
    catid int,
    lang_id int
);

CREATE TABLE Product_Lang (
    Product_ID int,
    Lang_ID int,
    Product_Descript nvarchar(200)
);

CREATE TABLE SalesType (
    SALETYPEINDEX int PRIMARY KEY,
    descript nvarchar(100)
);
