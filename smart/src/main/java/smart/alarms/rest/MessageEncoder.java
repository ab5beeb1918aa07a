/*
 * Serializes a MessageDTO to a JSON string with a Jackson ObjectMapper, acting as the Atmosphere
 * managed-service encoder counterpart of MessageDecoder.
 */
package smart.alarms.rest;

import java.io.IOException;

import org.atmosphere.config.managed.Encoder;
import org.codehaus.jackson.map.ObjectMapper;

import smart.alarms.rest.dto.MessageDTO;

public class MessageEncoder implements Encoder<MessageDTO, String>
{

   private final ObjectMapper mapper = new ObjectMapper();

   @Override
   public String encode( final MessageDTO object )
   {
      try
      {
         return this.mapper.writeValueAsString( object );
      }
      catch( final IOException e )
      {
         // Serialization errors are rethrown unchecked since encode declares no checked
         // exceptions.
         throw new RuntimeException( e );
      }
   }

}
