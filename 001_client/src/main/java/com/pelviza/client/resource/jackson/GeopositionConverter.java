package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.Geoposition;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * XStream converter reading a geoposition element of a pushed device: a type element and the
 * coordinates, given as one coordinates element per value or as one comma separated list
 * (brackets allowed). Marshalling is not implemented.
 */
public class GeopositionConverter implements Converter {

    public boolean canConvert(Class clazz) {
        return clazz.equals(Geoposition.class);
    }

    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {

    }

    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        Geoposition geo = new Geoposition();
        List<Double> coordinates = new ArrayList<Double>();
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            if (reader.getNodeName().equals("type")) {
                geo.setType(reader.getValue());
            } else if (reader.getNodeName().equals("coordinates")) {
                for (String value : reader.getValue().replaceAll("[\\[\\]\\s]", "").split(",")) {
                    if (!value.isEmpty())
                        coordinates.add(Double.valueOf(value));
                }
            }
            reader.moveUp();
        }
        geo.setCoordinates(coordinates);
        return geo;
    }
}
