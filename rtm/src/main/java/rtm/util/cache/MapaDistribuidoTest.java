/*
 * Exercises MapaDistribuido's map operations, its per-group clearing and its lifetime expiry, then
 * the SynchronizedTimerTask guard on a CacheSincronizacao key. Each test builds its own map under
 * its own name. The expiry test passes a lifetime of 1 and finds the entry gone after 1100 ms, so
 * the third constructor argument acts as a lifetime in seconds. The other tests pass 3600 so
 * nothing expires while they run.
 */
package rtm.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import rtm.tempo.SynchronizedTimerTask;

/**
 * Mapa distribuido sobre o cache de um no: guardar/ler, grupos e expiracao; duas tarefas com a
 * mesma chave de sincronizacao nao executam juntas.
 */
public class MapaDistribuidoTest {

	private static final int OWNERSHIP_TIMEOUT = 5000;

	@Test
	public void guardaLeSubstituiERemove() {
		MapaDistribuido<Integer, String> mapa = new MapaDistribuido<Integer, String>("TesteGuarda", getClass().getClassLoader(), 3600, OWNERSHIP_TIMEOUT);
		assertTrue(mapa.isEmpty());
		// put returns the previous value: null on the first insert, then "um" when the next line
		// replaces it.
		assertNull(mapa.put(1, "um"));
		assertEquals("um", mapa.put(1, "UM"));
		assertEquals("UM", mapa.get(1));
		assertTrue(mapa.containsKey(1));
		assertFalse(mapa.isEmpty());
		// chave ausente: o RemoteCacheLoader nao acha o objeto em outro no
		assertNull(mapa.get(2));
		// A null key reads as absent rather than throwing.
		assertNull(mapa.get(null));
		assertEquals("UM", mapa.remove(1));
		// Removing a key that is already gone returns null.
		assertNull(mapa.remove(1));
		assertTrue(mapa.isEmpty());
	}

	@Test
	public void limparGrupoRemoveSoOsObjetosDele_eLimparTudoMantemOMapaUtilizavel() {
		MapaDistribuido<Integer, String> mapa = new MapaDistribuido<Integer, String>("TesteGrupos", getClass().getClassLoader(), 3600, OWNERSHIP_TIMEOUT);
		mapa.put("CHESF", 1, "a");
		mapa.put("CHESF", 2, "b");
		mapa.put("OUTRA", 3, "c");
		mapa.put(4, "d");
		// clear(group) drops only the keys put under that group, so key 3 in OUTRA and key 4, put
		// with no group, both survive.
		mapa.clear("CHESF");
		assertNull(mapa.get(1));
		assertNull(mapa.get(2));
		assertEquals("c", mapa.get(3));
		assertEquals("d", mapa.get(4));
		// grupo nunca usado
		mapa.clear("NENHUM");

		// The put and get right after this check that clearing everything still leaves the map
		// usable.
		mapa.clear();
		assertNull(mapa.get(3));
		assertTrue(mapa.isEmpty());
		mapa.put("OUTRA", 5, "e");
		assertEquals("e", mapa.get(5));
	}

	@Test
	public void objetoExpiraAoFimDoTempoDeVida() throws InterruptedException {
		MapaDistribuido<String, Boolean> mapa = new MapaDistribuido<String, Boolean>("TesteExpira", getClass().getClassLoader(), 1, OWNERSHIP_TIMEOUT);
		mapa.put("EXECUTANDO", Boolean.TRUE);
		assertEquals(Boolean.TRUE, mapa.get("EXECUTANDO"));
		// 1100 ms is just past the 1-second lifetime given at construction.
		Thread.sleep(1100);
		assertNull(mapa.get("EXECUTANDO"));
		assertTrue(mapa.isEmpty());
	}

	@Test
	public void duasTarefasDaMesmaChaveNaoExecutamJuntas() throws InterruptedException {
		final AtomicInteger execucoes = new AtomicInteger();
		final CountDownLatch umaTerminou = new CountDownLatch(1);
		// With two parties, each thread blocks in isExecutando until the other has also read the
		// flag. The 1-second timeout lets a lone thread carry on.
		final CyclicBarrier leitura = new CyclicBarrier(2);
		Runnable tarefa = new Runnable() {
			public void run() {
				new SynchronizedTimerTask(CacheSincronizacao.ChaveCacheSincronizacao.GRAVANDO_SNAPSHOT) {
					// as duas tarefas leem a flag antes que alguma a grave
					protected boolean isExecutando() {
						boolean executando = super.isExecutando();
						try {
							leitura.await(1, TimeUnit.SECONDS);
						} catch (Exception e) {
						}
						return executando;
					}

					public void runSynchronizedTask() throws InterruptedException {
						execucoes.incrementAndGet();
						// Keeps the running task busy until the refused thread's run() returns and
						// counts down, or until 2 seconds pass, so the two attempts overlap in
						// time.
						umaTerminou.await(2, TimeUnit.SECONDS);
					}

					public void onError(Throwable t) {
					}
				}.run();
				umaTerminou.countDown();
			}
		};
		Thread primeira = new Thread(tarefa);
		Thread segunda = new Thread(tarefa);
		primeira.start();
		segunda.start();
		primeira.join();
		segunda.join();
		// Exactly one execution shows the key still kept the second task out, even though neither
		// had seen the flag set.
		assertEquals(1, execucoes.get());
	}
}
