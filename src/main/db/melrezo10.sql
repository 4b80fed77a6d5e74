-- Location table of the bundled database src/main/assets/melrezo10.db (read by QueryHelper).
-- Rebuild: rm -f ../assets/melrezo10.db && sqlite3 ../assets/melrezo10.db < melrezo10.sql
--   or: python3 -c "import sqlite3; sqlite3.connect('../assets/melrezo10.db').executescript(open('melrezo10.sql').read())"
CREATE TABLE location (country TEXT NOT NULL, state TEXT NOT NULL, city TEXT NOT NULL);
INSERT INTO location (country, state, city) VALUES
  ('United States', 'California', 'Los Angeles'),
  ('United States', 'California', 'San Francisco'),
  ('United States', 'California', 'San Diego'),
  ('United States', 'New York', 'New York City'),
  ('United States', 'New York', 'Buffalo'),
  ('United States', 'Texas', 'Houston'),
  ('United States', 'Texas', 'Austin'),
  ('Canada', 'Ontario', 'Toronto'),
  ('Canada', 'Ontario', 'Ottawa'),
  ('Canada', 'Quebec', 'Montreal'),
  ('Canada', 'Quebec', 'Quebec City'),
  ('United Kingdom', 'England', 'London'),
  ('United Kingdom', 'England', 'Manchester'),
  ('United Kingdom', 'Scotland', 'Edinburgh'),
  ('United Kingdom', 'Scotland', 'Glasgow'),
  ('Nigeria', 'Lagos', 'Ikeja'),
  ('Nigeria', 'Lagos', 'Lekki'),
  ('Nigeria', 'Oyo', 'Ibadan'),
  ('Nigeria', 'Oyo', 'Ogbomosho');
