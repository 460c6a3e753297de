package com.telmelor.cstd.app.cstd.projectlibrary.bean;

/**
 * 专题库节点：名称、id、检索式，是否为可选库
 */
public class NodeBean {
    private String name;
    private String id;
    private String formula;
    private boolean option;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public boolean isOption() {
        return option;
    }

    public void setOption(boolean option) {
        this.option = option;
    }
}
