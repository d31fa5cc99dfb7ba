/*
 * Plain bean for one person: id, name, department and salary, each read and written through a
 * getter and setter pair; the fields are boxed types, so each stays null until set.
 */
package com.fr.data;

/**
 * The entity of the Hibernate run, mapped in Person.hbm.xml.
 */
public class Person {
    private Integer id;
    private String name;
    private String dept;
    private Integer salary;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDept() { return dept; }
    public void setDept(String dept) { this.dept = dept; }
    public Integer getSalary() { return salary; }
    public void setSalary(Integer salary) { this.salary = salary; }
}
