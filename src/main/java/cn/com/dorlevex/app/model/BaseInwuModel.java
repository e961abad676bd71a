package cn.com.dorlevex.app.model;

import java.io.Serializable;

/**
 * Common base of the server models: the id every resource carries. Serializable so that models
 * passed in Intent extras (sticker and shape packages) keep their id.
 */
public class BaseInwuModel implements Serializable {
    /**
     * Null until the server or a setter fills it in.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
