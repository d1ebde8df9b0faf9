// Stand-in for the host app's device registration: the Gnum-Token header of AI-photo requests,
// issued once per process.
package aiphotostub;

import java.util.UUID;

public class HostAppService {
    public String gnumToken = "gnum-" + UUID.randomUUID();
}
