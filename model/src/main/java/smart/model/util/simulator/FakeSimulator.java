/*
 * Replays a command file against a set of FakeUpdater instances on a background thread. After
 * printing every updater's syntax, the thread rereads the whole file every 3 seconds. It hands
 * each line it has not yet seen to all updaters, remembering how many lines the last pass read.
 */
package smart.model.util.simulator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.TopologyNotInitializedException;

public class FakeSimulator {

	private FakeUpdater[] fakeUpdaters = null;
	private String filename;
	public FakeSimulator(String filename, FakeUpdater... fakeUpdaters) {
		this.filename = filename;
		this.fakeUpdaters = fakeUpdaters;
	}
	
	public void start() {
		start(filename, fakeUpdaters);
	}

	private void start(final String commandFilename,final FakeUpdater... fakeUpdaters) {
		if (commandFilename == null)
			return;

		
		System.out.println("SINTAXE:");
		for(FakeUpdater updater : fakeUpdaters){
			System.out.println(updater.getSintaxe());
		}
		System.out.println("--------");
		
		
		new Thread() {
			int lastLine = -1;
			public void run() {
				while (true) {
					try {
						sleep(3000); // 3 segundos
						updateTopology();
					} catch (Exception e) {
						// Any failure, from a missing file to an exception out of an updater, ends
						// that pass and is only printed, while the loop keeps running.
						System.err.println(e.getMessage());
					}
				}
			};

			private void updateTopology() throws IOException, ResourceNotFoundException, TopologyNotInitializedException {
					int currentLine = 0;
					BufferedReader reader = new BufferedReader(new FileReader(commandFilename));
					try {
						String line = "";
						while ((line = reader.readLine()) != null) {
							currentLine++;

							// só atualiza com linhas novas
							if (currentLine > lastLine) {
								boolean success = false;

								// Every updater sees the line even after one accepts it; the
								// message below appears only when none did.
								for (FakeUpdater updater : fakeUpdaters) {
									if (updater.update(line))
										success = true;
								}

								if (!success)
									System.out.println("Nenhum comando foi processado!");

							}
						}
					} finally {
						reader.close();
					}
					lastLine = currentLine;
			}
		}.start();
	}

}
