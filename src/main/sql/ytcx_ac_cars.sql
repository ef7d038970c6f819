-- The air-conditioned bus list (assets/ytcx_ac_cars.db); shipped empty.
CREATE TABLE ytcx_ac_cars (car_no TEXT);
