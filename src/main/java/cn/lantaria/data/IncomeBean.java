/*
 * A mutable pair built point by point through its setters. tradeDate is kept as text, so any
 * sorting or reformatting of the axis labels is left to the code that reads it.
 */
package cn.lantaria.data;

/**
 * One point of the per-vehicle line chart: a day (or event time) and its value (km or litres).
 */
public class IncomeBean {
    private String tradeDate;
    private double value;

    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
