/*
 * Parses an incoming text payload as JSON into a MessageDTO using a Jackson ObjectMapper, serving
 * as an Atmosphere managed-service decoder.
 */
package smart.alarms.rest;

import java.io.IOException;

import org.atmosphere.config.managed.Decoder;
import org.codehaus.jackson.map.ObjectMapper;

import smart.alarms.rest.dto.MessageDTO;

public class MessageDecoder implements Decoder<String, MessageDTO>
{

   private final ObjectMapper mapper = new ObjectMapper();

   @Override
   public MessageDTO decode( final String string )
   {
      try
      {
         return this.mapper.readValue( string, MessageDTO.class );
      }
      catch( final IOException e )
      {
         // Parse errors are rethrown unchecked because decode declares no checked exceptions.
         throw new RuntimeException( e );
      }
   }

}
