/*
 * A Gson wrapper; getEvents returns null when the reply has no events key.
 */
package com.dalteza.fusionapplication.data.model.response.events;

import java.util.List;

public class Events {
    private List<EventDetails> events;

    public List<EventDetails> getEvents() {
        return events;
    }
}
