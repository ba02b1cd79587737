package com.oracle.cx.mobilesdk;

/**
 * One product of a product or cart event, written from how EventBuilder2 reads it: id and sku
 * (one of them must be set), name, category, brand, the event type ("a", "r", "v" or "p"), the
 * price (0 is sent as no price) and the quantity.
 */
public class ProductItem {
    private final String id;
    private final String sku;
    private final String name;
    private final String category;
    private final String brand;
    private final String type;
    private final double price;
    private final int quantity;

    public ProductItem(String id, String sku, String name, String category, String brand,
                       String type, double price, int quantity) {
        this.id = id;
        this.sku = sku;
        this.name = name;
        this.category = category;
        this.brand = brand;
        this.type = type;
        this.price = price;
        this.quantity = quantity;
    }

    public String getId() {
        return id;
    }

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getBrand() {
        return brand;
    }

    public String getType() {
        return type;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }
}
