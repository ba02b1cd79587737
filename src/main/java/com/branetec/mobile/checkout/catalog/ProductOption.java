/*
 * Holds one key-to-SKU option pair, builds lists of them from a comma-separated "key=sku" string,
 * and finds an entry by key with a linear scan. Product.initProductVars uses parse to fill its
 * options.
 */
package com.branetec.mobile.checkout.catalog;

import com.branetec.mobile.checkout.util.CLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProductOption implements Serializable {

	private static final long serialVersionUID = -7151731473650855963L;
	private static final String TAG = "ProductOption";
	private String key;
	private String sku;

	private static final CLogger sLogger = CLogger.getInstance(ProductOption.class.getName());
	
	public ProductOption(String key, String sku) {
		this.key = key;
		this.sku = sku;
	}
	
	public String getKey() {
		return key;
	}

	public String getSku() {
		return sku;
	}
	
	/**
	 * Returns the first option whose key equals the given one, or null if none does; the list and
	 * every stored key must be non-null.
	 */
	public static ProductOption findByKey(List<ProductOption> productOptions, String key) {
		Iterator<ProductOption> iter = productOptions.iterator();
		while (iter.hasNext()) {
			ProductOption productOption = iter.next();
			if (productOption.getKey().equals(key)) {
				return productOption;
			}
		}
		
		return null;
	}

	/**
	 * Parses an attributes field of comma-separated key=sku pairs.
	 */
	public static List<ProductOption> parse(String attributes) {
		List<ProductOption> options = new ArrayList<ProductOption>();
		
		// "a=1,b=2" gives two options. "a" or "a=" logs a warning and is skipped, because split
		// drops trailing empty parts. "a=1=x" keeps key a with SKU 1 and ignores the rest.
		String[] entries = attributes.split(",");
		for (String entry : entries) {
			String[] keyAndSku = entry.split("=");
			if (keyAndSku.length >= 2) {
				options.add(new ProductOption(keyAndSku[0], keyAndSku[1]));
			} else {
				sLogger.warn("failed to parse product options from attributes: " + entry);
			}
		}
		
		return options;
	}

}
