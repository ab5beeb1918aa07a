package smart.viewer.client.ui.diagnostic;

import com.google.web.bindery.autobean.shared.AutoBean;
import com.google.web.bindery.autobean.shared.AutoBeanFactory;

import smart.viewer.client.model.diagnostic.MessageDTO;

/**
 * Builds and decodes the messages of the diagnostics server (JSON through AutoBean).
 */
public interface MessageBeanFactory extends AutoBeanFactory {

	AutoBean<MessageDTO> message();
}
