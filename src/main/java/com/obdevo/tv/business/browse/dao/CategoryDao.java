/*
 * Declares generic access to one ORMLite-backed table of entity T keyed by ID. It covers reading
 * all rows, rows matched by field equality or a built Where clause, inserting, counting and
 * deleting by id, and it exposes the underlying Dao for anything else.
 */
package com.obdevo.tv.business.browse.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Access to one table of a category database.
 */
public interface CategoryDao<T, ID> {
    Dao<T, ID> getDao();

    List<T> queryAll() throws SQLException;

    List<T> queryForEq(String fieldName, Object value) throws SQLException;

    List<T> query(Where<T, ID> where) throws SQLException;

    int create(T entity) throws SQLException;

    long countOf(String fieldName, Object value) throws SQLException;

    int deleteById(ID id) throws SQLException;
}
