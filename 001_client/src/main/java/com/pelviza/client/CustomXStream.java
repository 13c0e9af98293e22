/*
 * Configures XStream for this client: every instance converts Joda DateTime values to and from
 * their string form and skips fields declared on Object. newInstance chooses between default XML
 * name escaping and none. fromXmlAndClose parses a stream and closes it whatever happens, and
 * executeCustomAliasing lets a class configure the instance through an annotated static method.
 */
package com.pelviza.client;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.naming.NameCoder;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.XppDriver;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.joda.time.DateTime;

public class CustomXStream extends XStream {
    
    public CustomXStream() {
        super();
        super.registerConverter(new JodaTimeConverter());
    }

    public CustomXStream(NameCoder coder) {
        // NoNameCoder writes element and attribute names unchanged, so names containing
        // underscores or dollar signs are not escaped.
        super(new XppDriver(coder));
        super.registerConverter(new JodaTimeConverter());
    }

    public static CustomXStream newInstance(boolean characterEscaping) {
        if (characterEscaping){
            return new CustomXStream();
        }  else {
            return new CustomXStream(new NoNameCoder());
        }
    }
    
    @Override
    protected MapperWrapper wrapMapper(MapperWrapper next) {
        return new MapperWrapper(next) {
            @SuppressWarnings("rawtypes")
            public boolean shouldSerializeMember(Class definedIn, String fieldName) {
                // Fields declared on Object are never written; all others follow XStream's default
                // rules.
                if (definedIn == Object.class) {
                    return false;
                }
                return super.shouldSerializeMember(definedIn, fieldName);
            }
        };
    }    
    
    // always close the stream if unmarshalling to an object
    public Object fromXmlAndClose(InputStream is) {
        try {
            Object o = this.fromXML(is);
            return o;
        } finally {
            // The stream is closed even if parsing fails; an IOException on close becomes a
            // RuntimeException that replaces any parsing exception.
            try {
                is.close();
            }
            catch (IOException e) {
                throw new RuntimeException("Problem closing stream", e);
            }
        }
    }
    
    public void executeCustomAliasing(Class<?> clazz) {
        // getMethods lists public methods, inherited ones included, in no particular order. Only
        // the first annotated method found is invoked, with a null target, so it must be static.
        Method[] methods = clazz.getMethods();
        for (Method m : methods) {
            if (m.isAnnotationPresent(ConfigureXStream.class)) {
                try {
                    m.invoke(null, this);
                } catch (Exception e) {
                    // Any failure lands here, whether the method is not static, has the wrong
                    // parameters or throws.
                    throw new RuntimeException("Problem invoking static method with 'ConfigureXStream' annotation. \nMethod must take a single XStream parameter.");
                }
                break;
            }
        }
    }
    
    public static class JodaTimeConverter implements Converter {

        @SuppressWarnings("rawtypes")
        public boolean canConvert(Class type)
        {
            return DateTime.class.isAssignableFrom(type);
        }

        public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
        {
            // DateTime.toString gives ISO-8601 text, which unmarshal parses back.
            writer.setValue( source.toString() );
        }

        public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
        {
            // Null, empty or whitespace-only text yields null instead of a parse error.
            if (reader.getValue() != null && !reader.getValue().trim().isEmpty()){
                return new DateTime( reader.getValue() );
            }
            return null;
        }

    }
}
